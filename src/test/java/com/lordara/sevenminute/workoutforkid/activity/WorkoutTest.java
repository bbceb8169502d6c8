/*
 * Drives a whole workout through Robolectric: MainActivity's menu starts StartWorkoutActivity for
 * request code 1000, the workout screen counts down, alternates exercise and rest, then starts
 * SuccesWorkoutActivity with the same code, whose share button passes a result back up to
 * MainActivity, which opens a share chooser. Time is simulated by advancing the paused main
 * looper, so every countdown moves only when a test calls idle. Settings come either from the
 * settings screen's buttons or straight from the preferences file. Most tests stop the workout
 * screen and then read the stored session row back through WorkOutAction.
 */
package com.lordara.sevenminute.workoutforkid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.database.WorkOutAction;
import com.lordara.sevenminute.workoutforkid.model.EventOfDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Jobs 3 (the workout) and 4 (workout complete), started from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
    /**
     * A fresh main screen for each test; startWorkout clicks its menu, and the share test hands
     * the final result back to it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Every data source the screens' MediaPlayers load is reported as a 1000 ms clip that is
        // ready with no delay, so preparing and playing sounds works under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever the main screen posted during setup before any test clicks.
        idle(0);
    }

    /**
     * Moves the simulated clock forward and runs every main-looper task that falls due in that
     * span; 0 runs only tasks already due. Each countdown assertion below depends on the
     * whole-second steps taken here.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    private static void click(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * The file holding the exercise, rest and cycle settings and the "sex" flag that the screens
     * read and write.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("workoutforkid", Context.MODE_PRIVATE);
    }

    /**
     * Reads back the session rows the workout screen stored; the tests below expect exactly one
     * row per workout, whether it was finished or left early.
     */
    private static List<EventOfDay> rows() {
        WorkOutAction db = new WorkOutAction(RuntimeEnvironment.getApplication());
        db.open(false);
        List<EventOfDay> rows = db.eventOfDayArrayList();
        db.close();
        return rows;
    }

    /** Menu "start workout": MainActivity starts StartWorkoutActivity for result 1000. */
    private IntentForResult startWorkout() {
        shadowOf(main).clickMenuItem(R.id.action_start_workout);
        idle(0);
        // Takes the launch the shadow recorded instead of starting it, so each test builds
        // StartWorkoutActivity itself from this intent.
        IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, r.requestCode);
        assertEquals(StartWorkoutActivity.class.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    private static IntentForResult successStarted(Activity w) {
        // The workout screen opens the success screen with the same request code 1000 the main
        // screen used for it.
        IntentForResult r = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(1000, r.requestCode);
        assertEquals(SuccesWorkoutActivity.class.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    @Test
    public void workout() {
        shadowOf(main).clickMenuItem(R.id.action_setting);
        idle(0);
        // Defaults are 30 s of exercise and 10 s of rest, so 28 and 9 presses bring them to 2 and
        // 1; cycles stay at their default of one.
        click(main, R.id.minusExercisesTime, 28);
        click(main, R.id.minusRestTime, 9);
        assertEquals("2", text(main, R.id.countExercisesTime));
        assertEquals("1", text(main, R.id.countRestTime));
        assertEquals("1", text(main, R.id.countCycles));

        IntentForResult wi = startWorkout();
        ActivityController<StartWorkoutActivity> c = Robolectric.buildActivity(StartWorkoutActivity.class, wi.intent).setup();
        StartWorkoutActivity w = c.get();
        // Before play, the timer shows the configured exercise length.
        assertEquals("2", text(w, R.id.countTimer));
        w.findViewById(R.id.playWourkout).performClick();
        // The start countdown shows its label with 3, 2, 1 over the first three seconds.
        for (int n = 3; n >= 1; n--) {
            idle(1);
            assertEquals(w.getString(R.string.count_start_workout) + " " + n, text(w, R.id.countStartWorkout));
        }
        idle(3); // whistle, let's go, exercise 1 begins at 6 s
        // Each exercise lasts 2 s and is followed by 1 s of rest, except the twelfth, which goes
        // straight to the success screen: 6 + 12 × 2 + 11 × 1 = 41 s in all.
        for (int i = 1; i <= 12; i++) {
            assertEquals(i + " of 12", text(w, R.id.countWorkout));
            assertEquals(View.VISIBLE, visibility(w, R.id.viewWorkout));
            // No success screen may start while an exercise is still running.
            assertNull(shadowOf(w).peekNextStartedActivityForResult());
            idle(2);
            if (i < 12) {
                assertEquals(View.VISIBLE, visibility(w, R.id.lnviewWorkout)); // rest
                assertEquals("1", text(w, R.id.countTimer)); // the rest's seconds
                idle(1);
            }
        }
        IntentForResult si = successStarted(w);
        int time = si.intent.getIntExtra("time", -1); // 41 s run; its last tick shares the end's instant
        assertTrue("time " + time, time == 40 || time == 41);
        // The workout was never paused, so no paused seconds are passed on.
        assertEquals(0, si.intent.getIntExtra("pause", -1));

        // Covered by the success screen: the session is saved, complete, at the last exercise.
        c.pause().stop();
        // The row is read after pause and stop have run on the workout screen. 11 is the
        // zero-based index of the twelfth exercise, and the stored time matches the time handed to
        // the success screen.
        List<EventOfDay> saved = rows();
        assertEquals(1, saved.size());
        assertEquals(1, saved.get(0).getCheckSucces());
        assertEquals(11, saved.get(0).getCountworkout());
        assertEquals(time, saved.get(0).getTimeDo());
    }

    @Test
    public void pauseResumeBackSexSwitchAndLeavingEarly() {
        // Preferences are fresh here, so the defaults apply: 30 s of exercise, 10 s of rest and
        // one cycle.
        ActivityController<StartWorkoutActivity> c = Robolectric.buildActivity(StartWorkoutActivity.class, startWorkout().intent).setup();
        StartWorkoutActivity w = c.get();
        // The sex toggle writes its state straight to preferences, before the workout starts.
        assertFalse(prefs().getBoolean("sex", false));
        w.findViewById(R.id.imgChangeSex).performClick();
        assertTrue(prefs().getBoolean("sex", false));

        w.findViewById(R.id.playWourkout).performClick();
        idle(8); // 6 s start count, then 2 s of a 30 s exercise
        assertEquals("28", text(w, R.id.countTimer));
        w.onBackPressed(); // running: ask first
        // Back while running only shows a confirmation dialog titled with exit_workout; dismissing
        // it leaves the workout as it was.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(w.getString(R.string.exit_workout), ((TextView) d.findViewById(R.id.title_dialog)).getText().toString());
        assertFalse(w.isFinishing());
        d.dismiss();

        w.findViewById(R.id.playWourkout).performClick(); // pause
        // While paused, the countdown holds at 28 for five seconds, and those seconds count as
        // pause time.
        idle(5);
        assertEquals("28", text(w, R.id.countTimer));
        w.findViewById(R.id.playWourkout).performClick(); // resume
        idle(1);
        assertEquals("27", text(w, R.id.countTimer));
        w.findViewById(R.id.playWourkout).performClick(); // pause
        w.findViewById(R.id.nextWourkout).performClick(); // a new exercise, still paused
        idle(1);
        // Skipping resets the timer to the full 30 s of exercise two without starting it.
        assertEquals("30", text(w, R.id.countTimer));
        c.pause().stop(); // home and back
        c.restart().resume();
        idle(2);
        // Stopping and restarting the screen keeps it paused, so 2 s later it still reads 30.
        assertEquals("30", text(w, R.id.countTimer));
        w.findViewById(R.id.pauseWorkout).performClick(); // the overlay resumes
        idle(1);
        assertEquals("29", text(w, R.id.countTimer));
        w.findViewById(R.id.playWourkout).performClick(); // pause
        w.onBackPressed(); // not running: leaves at once
        assertTrue(w.isFinishing());

        c.pause().stop();
        List<EventOfDay> saved = rows(); // one row for the workout, paused seconds apart
        assertEquals(1, saved.size());
        // 2 marks a workout left before the end, against 1 for a finished one. Running seconds are
        // 8 + 1 + 1 = 10 and paused seconds are 5 + 1 + 2 = 8. The count 1 is the zero-based index
        // of exercise two, reached with next.
        assertEquals(2, saved.get(0).getCheckSucces());
        assertEquals(10, saved.get(0).getTimeDo());
        assertEquals(8, saved.get(0).getTimePause());
        assertEquals(1, saved.get(0).getCountworkout());
        // The player is read before destroy so its final state can be checked afterwards.
        MediaPlayer player = ReflectionHelpers.getField(w, "mediaPlayer");
        c.destroy(); // nothing runs on
        // Destroying the screen leaves its player in the END state, the state a released
        // MediaPlayer takes.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Five more seconds after destroy leave the pause count at 8, so no timer keeps counting
        // once the screen is gone.
        idle(5);
        assertEquals(8, (int) ReflectionHelpers.getField(w, "countPauseWorkOuts"));
    }

    @Test
    public void twoCyclesRunTwentyFourExercises() {
        // commit writes synchronously, so the screen built next reads 1 s of exercise, 1 s of rest
        // and two cycles.
        prefs().edit().putInt("countExercisesTime", 1).putInt("countRestTime", 1).putInt("countCycles", 2).commit();
        StartWorkoutActivity w = Robolectric.buildActivity(StartWorkoutActivity.class, startWorkout().intent).setup().get();
        w.findViewById(R.id.playWourkout).performClick();
        idle(6);
        // After the 6 s start count, the run takes 24 exercises of 1 s and 23 rests of 1 s, 47 s
        // in all.
        for (int i = 0; i < 24; i++) {
            // The label restarts at "1 of 12" when i is 12, the first exercise of round two.
            assertEquals((i % 12 + 1) + " of 12", text(w, R.id.countWorkout));
            if (i == 12) // round two starts as round one did: "next" usable again
                assertTrue("next disabled at round 2", w.findViewById(R.id.nextWourkout).isClickable());
            assertNull(shadowOf(w).peekNextStartedActivityForResult());
            idle(1);
            if (i < 23) {
                assertEquals(View.VISIBLE, visibility(w, R.id.lnviewWorkout)); // rest, also after exercise 12
                idle(1);
            }
        }
        // The success screen starts only after the twenty-fourth exercise.
        successStarted(w);
    }

    @Test
    public void successScreenShowsTimesAndShareGoesUpToMain() {
        IntentForResult wi = startWorkout();
        ActivityController<StartWorkoutActivity> c = Robolectric.buildActivity(StartWorkoutActivity.class, wi.intent).setup();
        StartWorkoutActivity w = c.get();
        // Eleven presses before play move from exercise one to the twelfth, so a single 30 s
        // exercise after the 6 s start count ends the workout.
        click(w, R.id.nextWourkout, 11); // skip to the last exercise
        w.findViewById(R.id.playWourkout).performClick();
        idle(6 + 30);
        IntentForResult si = successStarted(w);
        c.pause().stop(); // covered by the success screen

        // The success screen is built from a copy of its launch intent with chosen extras. 75 s
        // after 23:59:50 the end reads 00:01:05, so the end is start plus time, wrapping past
        // midnight, and the 7 paused seconds are not added.
        Intent i = new Intent(si.intent).putExtra("time", 75).putExtra("pause", 7)
                .putExtra("startHours", 23).putExtra("startMinutes", 59).putExtra("startSeconds", 50);
        ActivityController<SuccesWorkoutActivity> sc = Robolectric.buildActivity(SuccesWorkoutActivity.class, i).setup();
        SuccesWorkoutActivity s = sc.get();
        assertEquals(s.getString(R.string.time) + ": 00:01:15", text(s, R.id.textTime));
        assertEquals(s.getString(R.string.pause) + ": 00:00:07", text(s, R.id.textPause));
        assertEquals(s.getString(R.string.start) + ": 23:59:50", text(s, R.id.textStart));
        assertEquals(s.getString(R.string.finsh) + ": 00:01:05", text(s, R.id.textEnd));
        MediaPlayer player = ReflectionHelpers.getField(s, "mediaPlayer");
        // The success screen is already playing a sound once it is set up.
        assertTrue(player.isPlaying());

        // Share finishes the success screen with result code 1000, and the test then delivers that
        // result to the workout screen by hand.
        s.findViewById(R.id.share).performClick();
        assertTrue(s.isFinishing());
        sc.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(1000, shadowOf(s).getResultCode());
        c.restart();
        shadowOf(w).receiveResult(si.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // On receiving code 1000, the workout screen finishes with the same code itself.
        assertTrue(w.isFinishing());
        assertEquals(1000, shadowOf(w).getResultCode());
        // Running the workout screen through another resume, pause and stop must not store a
        // second row.
        c.resume().pause().stop();
        List<EventOfDay> saved = rows(); // one workout, one row
        assertEquals(1, saved.size());
        assertEquals(1, saved.get(0).getCheckSucces());

        // Once code 1000 comes back, the main screen opens a chooser for a plain send whose text
        // starts with its introduction string and ends with the package name.
        shadowOf(main).receiveResult(wi.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String t = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(t, t.startsWith(main.getString(R.string.app_introduce)));
        assertTrue(t, t.endsWith(main.getPackageName()));
    }
}
