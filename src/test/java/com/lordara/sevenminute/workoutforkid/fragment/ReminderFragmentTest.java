/*
 * Follows a reminder from the screen to the notification. ReminderFragment, opened from
 * MainActivity's menu, takes a time from a picker dialog. When its switch is turned on, it
 * schedules an AlarmManager alarm whose PendingIntent starts NotifyService, and starting that
 * service by hand posts the notification. Choices are kept in the "Setting" preferences and shown
 * again when the screen is reopened, and turning the switch off removes the alarm.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.database.WorkOutAction;
import com.lordara.sevenminute.workoutforkid.model.EventOfDay;
import com.lordara.sevenminute.workoutforkid.service.NotifyService;
import com.rey.material.widget.Switch;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

/** Job 10: ReminderFragment sets the alarm (AlarmTask), the alarm starts NotifyService, which notifies. */
@RunWith(RobolectricTestRunner.class)
public class ReminderFragmentTest {

    private static ReminderFragment open(MainActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_reminder);
        shadowOf(Looper.getMainLooper()).idle();
        return (ReminderFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Clicks the time text, finds the picker it opened by its tag and sets the time on it as the dialog would. */
    private static void pickTime(ReminderFragment f, int textId, String tag, int hour, int minute) {
        f.getView().findViewById(textId).performClick();
        // The picker is shown through the platform fragment manager, so its pending transaction is
        // run first to make it findable by tag.
        f.getActivity().getFragmentManager().executePendingTransactions();
        TimePickerDialog dialog = (TimePickerDialog) f.getActivity().getFragmentManager().findFragmentByTag(tag);
        // The test calls the fragment's onTimeSet itself, with seconds of 0, in place of a user
        // confirming the dialog.
        f.onTimeSet(dialog, hour, minute, 0);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlarmManager alarms(Context c) {
        return (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void dailyReminderSetsDailyAlarmWhoseServiceNotifiesAndIsStoredAndCancelled() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReminderFragment f = open(a);
        pickTime(f, R.id.timeDailyReminder, "timeDailyReminder", 18, 30);
        // The expected trigger is the next 18:30:00.000: today, or tomorrow once that time has
        // passed.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 18);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.before(Calendar.getInstance())) next.add(Calendar.DAY_OF_MONTH, 1);
        ((Switch) f.getView().findViewById(R.id.checkDailyReminder)).setChecked(true);

        ScheduledAlarm alarm = shadowOf(alarms(a)).getNextScheduledAlarm();
        assertEquals(next.getTimeInMillis(), alarm.getTriggerAtMs());
        // 86400000 ms is 24 hours, so the alarm repeats daily.
        assertEquals(86400000L, alarm.getIntervalMs());
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(NotifyService.class.getName(), service.getComponent().getClassName());

        // Starting the service the alarm would start posts exactly one notification.
        Robolectric.buildService(NotifyService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping the notification opens MainActivity with start_workout set to "started".
        assertEquals("started", tap.getStringExtra("start_workout"));

        // The time and the switch state land in the "Setting" file, and a freshly opened screen
        // reads them back.
        SharedPreferences setting = a.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        assertEquals("18:30", setting.getString("timeDailyReminder", null));
        assertTrue(setting.getBoolean("checkDailyReminder", false));
        View again = open(a).getView();
        assertEquals("18:30", ((TextView) again.findViewById(R.id.timeDailyReminder)).getText().toString());
        Switch on = again.findViewById(R.id.checkDailyReminder);
        assertTrue(on.isChecked());

        // Turning the switch off cancels the alarm and stores false.
        on.setChecked(false);
        assertNull(shadowOf(alarms(a)).getNextScheduledAlarm());
        assertFalse(setting.getBoolean("checkDailyReminder", true));
    }

    @Test
    public void afterDaysReminderFiresChosenDaysAfterLastWorkoutAtItsOwnTime() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The older 2020 row is added first and the row from three days back last, and the alarm
        // is expected to count from the recent one.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, -3);
        WorkOutAction w = new WorkOutAction(a);
        w.open(true);
        w.addEventOfDay(new EventOfDay(1, 1, 2020, "08:00:00", 0, 60, 0, 1));
        w.addEventOfDay(new EventOfDay(last.get(Calendar.DAY_OF_MONTH), last.get(Calendar.MONTH) + 1,
                last.get(Calendar.YEAR), "08:00:00", 0, 60, 0, 2));
        w.close();

        ReminderFragment f = open(a);
        // A daily time is set too, to show that the two reminders keep separate times.
        pickTime(f, R.id.timeDailyReminder, "timeDailyReminder", 18, 30);
        pickTime(f, R.id.timeAfterDay, "timeAfterDay", 7, 5);
        ((Spinner) f.getView().findViewById(R.id.spinGroup)).setSelection(4);
        // Spinner position 4 stands for five days, as the label shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("After 5 days of inactivity", ((TextView) f.getView().findViewById(R.id.afterDay)).getText().toString());
        ((Switch) f.getView().findViewById(R.id.checkAfterDay)).setChecked(true);

        // The expected trigger is the last workout's date plus five days at 07:05:00.000, which is
        // two days from now.
        Calendar expected = (Calendar) last.clone();
        expected.add(Calendar.DAY_OF_MONTH, 5);
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 5);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), shadowOf(alarms(a)).getNextScheduledAlarm().getTriggerAtMs());

        // Reopening the screen restores both times, the spinner position and the switch.
        View again = open(a).getView();
        assertEquals("07:05", ((TextView) again.findViewById(R.id.timeAfterDay)).getText().toString());
        assertEquals("18:30", ((TextView) again.findViewById(R.id.timeDailyReminder)).getText().toString());
        assertEquals(4, ((Spinner) again.findViewById(R.id.spinGroup)).getSelectedItemPosition());
        assertTrue(((Switch) again.findViewById(R.id.checkAfterDay)).isChecked());
    }
}
