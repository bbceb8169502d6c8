package com.lordara.sevenminute.workoutforkid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.fragment.DailyHistoryFragment;
import com.lordara.sevenminute.workoutforkid.fragment.FragmentWorkout;
import com.lordara.sevenminute.workoutforkid.fragment.HelpCenterFragment;
import com.lordara.sevenminute.workoutforkid.fragment.MainFragment;
import com.lordara.sevenminute.workoutforkid.fragment.ProgressHistoryFragment;
import com.lordara.sevenminute.workoutforkid.fragment.ReminderFragment;
import com.lordara.sevenminute.workoutforkid.fragment.RemoveAdsFragment;
import com.lordara.sevenminute.workoutforkid.fragment.SettingFragment;
import com.lordara.sevenminute.workoutforkid.fragment.TimeLineFragment;
import com.lordara.sevenminute.workoutforkid.util.SoundPoolManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void resumeImageLoader() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().resume();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String title(MainActivity a) {
        return String.valueOf(a.getSupportActionBar().getTitle());
    }

    private static boolean upArrow(MainActivity a) {
        return (a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /** Taps the image of grid cell pos as laid out on the home screen. */
    private static void tapExercise(MainActivity a, int pos) {
        GridView grid = a.findViewById(R.id.gridview);
        grid.getChildAt(pos - grid.getFirstVisiblePosition()).findViewById(R.id.imgLevel).performClick();
        idle();
    }

    /** The uri the loader was last asked to show in the exercise image (loader paused, so it stays). */
    private static String frame(MainActivity a) {
        return ImageLoader.getInstance().getLoadingUriForView((ImageView) a.findViewById(R.id.viewWorkout));
    }

    @Test
    public void homeGridTapPlaysSoundAndOpensThatExercise() {
        MainActivity a = start();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(shown(a) instanceof MainFragment);
        assertEquals(a.getString(R.string.app_name), title(a));
        assertFalse(upArrow(a));
        String[] titles = a.getResources().getStringArray(R.array.title_ex);
        GridView grid = a.findViewById(R.id.gridview);
        assertEquals(12, grid.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.nameLevel);
            assertEquals(titles[i], name.getText().toString());
        }
        SoundPool pool = ReflectionHelpers.getField(SoundPoolManager.getInstance(), "soundPool");
        shadowOf(pool).clearPlayed();

        tapExercise(a, 2);

        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.press_fx));
        assertTrue(shown(a) instanceof FragmentWorkout);
        assertEquals("3 of 12", ((TextView) a.findViewById(R.id.sttWorkout)).getText().toString());
        assertEquals(titles[2], ((TextView) a.findViewById(R.id.titleWorkout)).getText().toString());
        assertEquals(a.getResources().getStringArray(R.array.des_ex)[2],
                ((TextView) a.findViewById(R.id.information)).getText().toString());

        a.onBackPressed();
        idle();
        assertTrue(shown(a) instanceof MainFragment);
        assertEquals(12, ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void exerciseImageSwapsFramesEachSecond() {
        MainActivity a = start();
        tapExercise(a, 2);
        ImageLoader.getInstance().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(frame(a), frame(a).startsWith("assets://girl/girl-ex-03-2.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(frame(a), frame(a).startsWith("assets://girl/girl-ex-03-1.png"));
    }

    /** The exercise frames keep swapping after the exercise screen is left and shown again. */
    @Test
    public void exerciseImageKeepsSwappingAfterComingBackFromAnotherScreen() {
        MainActivity a = start();
        tapExercise(a, 2);
        ImageLoader.getInstance().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(a).clickMenuItem(R.id.action_setting);
        idle();
        a.onBackPressed();
        idle();
        assertTrue(shown(a) instanceof FragmentWorkout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(frame(a), frame(a).startsWith("assets://girl/girl-ex-03-1.png"));
    }

    @Test
    public void menuOpensEachScreenWithItsTitleAndUpGoesHome() {
        MainActivity a = start();
        Object[][] screens = {
                {R.id.action_daily_history, DailyHistoryFragment.class, R.string.title_daily_history},
                {R.id.action_progress, ProgressHistoryFragment.class, R.string.title_progress},
                {R.id.action_reminder, ReminderFragment.class, R.string.title_reminder},
                {R.id.action_setting, SettingFragment.class, R.string.title_setting},
                {R.id.action_timeline, TimeLineFragment.class, R.string.title_timeline},
                {R.id.action_help_center, HelpCenterFragment.class, R.string.title_help_center},
                {R.id.action_remove_ads, RemoveAdsFragment.class, R.string.title_remove_ads}};
        for (Object[] s : screens) {
            shadowOf(a).clickMenuItem((Integer) s[0]);
            idle();
            assertEquals(s[1], shown(a).getClass());
            assertEquals(a.getString((Integer) s[2]), title(a));
            assertTrue(upArrow(a));
            shadowOf(a).clickMenuItem(android.R.id.home);
            idle();
            assertTrue(shown(a) instanceof MainFragment);
            assertEquals(a.getString(R.string.app_name), title(a));
            assertFalse(upArrow(a));
        }
        shadowOf(a).clickMenuItem(R.id.action_start_workout);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(StartWorkoutActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);
    }

    @Test
    public void reminderExtraStartsWorkoutAtOnce() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("start_workout", "started");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(StartWorkoutActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);
    }

    /** A home screen recreated from saved state does not start the reminder's workout a second time. */
    @Test
    public void reminderExtraDoesNotRestartWorkoutWhenHomeIsRecreated() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("start_workout", "started");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(c.get()).getNextStartedActivity();
        c.recreate();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
