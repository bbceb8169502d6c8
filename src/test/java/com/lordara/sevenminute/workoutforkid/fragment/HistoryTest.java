/*
 * Exercises the history screens that MainActivity opens into its container. Rows are written
 * straight into the database through WorkOutAction, and then the daily list, the detail screen it
 * launches and the progress chart are read back. As the expected texts show, EventOfDay here takes
 * day, month, year, start time, paused seconds, seconds done, exercise index and a completion
 * flag, where 1 is finished and 2 is not. The chart is inspected through its horizontalList,
 * verticalList and verticalListPause fields after each spinner filter is chosen.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.InformationHistoryActivity;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.database.WorkOutAction;
import com.lordara.sevenminute.workoutforkid.model.EventOfDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Jobs 5 (daily history), 6 (history detail) and 7 (progress chart), each reached from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Rows are stored in argument order, which is also the order the list and the chart show them
     * in.
     */
    private static void add(MainActivity a, EventOfDay... rows) {
        WorkOutAction w = new WorkOutAction(a);
        w.open(true);
        for (EventOfDay e : rows) w.addEventOfDay(e);
        w.close();
    }

    /** Opens a screen from the options menu and returns its view. */
    private static View open(MainActivity a, int menuId) {
        shadowOf(a).clickMenuItem(menuId);
        // Idling lets the menu's fragment transaction commit, so the container holds the new
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void dailyHistoryShowsTotalsLastDateAndOneRowEach() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        add(a, new EventOfDay(3, 1, 2024, "08:00:00", 5, 300, 2, 1),
                new EventOfDay(9, 2, 2024, "09:10:00", 0, 120, 0, 2),
                new EventOfDay(21, 4, 2025, "17:30:00", 61, 3725, 11, 1));
        View v = open(a, R.id.action_daily_history);

        // Two rows carry flag 1 and one carries 2. The last date is that of the 2025 row, which is
        // both the latest and the last added.
        assertEquals("Total workouts: 3", text(v, R.id.tvTotalExercises));
        assertEquals("Completed workouts: 2", text(v, R.id.tvCompleteExercises));
        assertEquals("Not completed: 1", text(v, R.id.tvNotCompleteExercises));
        assertEquals("Last workout: 21/4/2025", text(v, R.id.tvLastExercises));
        assertEquals(View.GONE, v.findViewById(R.id.tvNoHistory).getVisibility());

        ListView list = v.findViewById(R.id.listHistory);
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 is the 2025 session: day 21, exercise index 11 titled Butt Kicks, 3725 s done
        // shown as 01:02:05, and 61 s paused shown as 00:01:01.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("21", text(row, R.id.date));
        assertEquals("Butt Kicks", text(row, R.id.title));
        assertEquals("01:02:05", text(row, R.id.timeDo));
        assertEquals("00:01:01", text(row, R.id.timePause));
    }

    @Test
    public void rowOpensDetailWithEndTimeOverMidnightBackAndShare() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        add(a, new EventOfDay(3, 1, 2024, "08:00:00", 5, 300, 2, 1),
                new EventOfDay(9, 2, 2024, "23:59:30", 7, 45, 4, 2));
        ListView list = open(a, R.id.action_daily_history).findViewById(R.id.listHistory);
        // Clicking the second row launches the detail screen for that row.
        list.getAdapter().getView(1, null, list).performClick();

        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(InformationHistoryActivity.class.getName(), sent.getComponent().getClassName());
        InformationHistoryActivity d = Robolectric.buildActivity(InformationHistoryActivity.class, sent).setup().get();
        assertEquals("Frog Jumps", ((TextView) d.findViewById(R.id.titleEx)).getText().toString());
        // 45 s done from 23:59:30 gives an end of 00:00:15, past midnight, and the 7 paused
        // seconds are not added. Exercise index 4 titles the row Frog Jumps.
        assertEquals("Time: 00:00:45", ((TextView) d.findViewById(R.id.textTime)).getText().toString());
        assertEquals("Pause: 00:00:07", ((TextView) d.findViewById(R.id.textPause)).getText().toString());
        assertEquals("Start: 23:59:30", ((TextView) d.findViewById(R.id.textStart)).getText().toString());
        assertEquals("End: 00:00:15", ((TextView) d.findViewById(R.id.textEnd)).getText().toString());

        // Share offers a plain send through a chooser; back finishes the detail screen.
        d.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(d.getPackageName()));

        d.findViewById(R.id.imgBack).performClick();
        assertTrue(d.isFinishing());
    }

    /** Labels the chart was given, and its bars of time done, for the filter at this spinner position. */
    private static List<?>[] chart(View v, int filter) {
        ((Spinner) v.findViewById(R.id.spinGroup)).setSelection(filter);
        // Idling delivers the spinner's selection callback, which hands the chart its new lists.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = v.findViewById(R.id.barchart);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tvNoHistory).getVisibility());
        // Reflection reads the lists the chart was last given, not what it drew.
        return new List<?>[]{ReflectionHelpers.getField(bar, "horizontalList"), ReflectionHelpers.getField(bar, "verticalList")};
    }

    @Test
    public void progressFiltersGiveTheirBars() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        add(a, new EventOfDay(3, 3, 2023, "08:00:00", 1, 10, 0, 1),
                new EventOfDay(25, 1, 2024, "08:00:00", 2, 20, 0, 2),
                new EventOfDay(20, 3, 2024, "08:00:00", 3, 30, 0, 1),
                new EventOfDay(25, 3, 2024, "08:00:00", 4, 40, 0, 2),
                new EventOfDay(25, 3, 2024, "18:00:00", 5, 50, 0, 1));
        View v = open(a, R.id.action_progress);

        // Position 0 shows every row in stored order, labelled day/month without the year.
        List<?>[] all = chart(v, 0);
        assertEquals(Arrays.asList("3/3", "25/1", "20/3", "25/3", "25/3"), all[0]);
        assertEquals(Arrays.asList(10f, 20f, 30f, 40f, 50f), all[1]);
        assertEquals(Arrays.asList(1f, 2f, 3f, 4f, 5f), ReflectionHelpers.getField(v.findViewById(R.id.barchart), "verticalListPause"));
        List<?>[] day = chart(v, 1); // the last entry's date, not its day number in other months
        assertEquals(Arrays.asList("25/3", "25/3"), day[0]);
        assertEquals(Arrays.asList(40f, 50f), day[1]);
        assertEquals(Arrays.asList("20/3", "25/3", "25/3"), chart(v, 2)[0]); // not March 2023
        // Position 3 keeps 2024, the last entry's year, and drops only the 2023 row.
        assertEquals(Arrays.asList("25/1", "20/3", "25/3", "25/3"), chart(v, 3)[0]);
        List<?>[] complete = chart(v, 4);
        // Position 4 keeps the flag 1 rows and position 5 the flag 2 rows, each with its own done
        // seconds.
        assertEquals(Arrays.asList("3/3", "20/3", "25/3"), complete[0]);
        assertEquals(Arrays.asList(10f, 30f, 50f), complete[1]);
        List<?>[] notComplete = chart(v, 5);
        assertEquals(Arrays.asList("25/1", "25/3"), notComplete[0]);
        assertEquals(Arrays.asList(20f, 40f), notComplete[1]);
        // Going back to position 0 restores all five, so earlier filters left the source rows
        // untouched.
        assertEquals(5, chart(v, 0)[0].size());
    }

    @Test
    public void noHistoryAndFilterMatchingNothingShowNoHistory() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View daily = open(a, R.id.action_daily_history);
        // With no rows, the daily screen shows the no-history text, zero totals and an empty list,
        // and the progress screen hides the chart.
        assertEquals(View.VISIBLE, daily.findViewById(R.id.tvNoHistory).getVisibility());
        assertEquals("Total workouts: 0", text(daily, R.id.tvTotalExercises));
        assertEquals(0, ((ListView) daily.findViewById(R.id.listHistory)).getAdapter().getCount());
        View progress = open(a, R.id.action_progress);
        assertEquals(View.VISIBLE, progress.findViewById(R.id.tvNoHistory).getVisibility());
        assertEquals(View.GONE, progress.findViewById(R.id.barchart).getVisibility());

        // With one finished row, the not-completed filter matches nothing, so the no-history text
        // returns and the chart hides; the completed filter then shows the row again.
        add(a, new EventOfDay(3, 8, 2023, "08:00:00", 1, 10, 0, 1));
        View v = open(a, R.id.action_progress);
        ((Spinner) v.findViewById(R.id.spinGroup)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvNoHistory).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.barchart).getVisibility());
        assertEquals(Arrays.asList("3/8"), chart(v, 4)[0]);
    }
}
