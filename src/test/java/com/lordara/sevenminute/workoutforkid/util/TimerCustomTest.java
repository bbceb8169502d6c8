/*
 * Robolectric tests run TimerCustom on the main looper's paused clock, advanced by idle(ms).
 * Recorder logs the elapsed and remaining time at each tick and notes whether onFinish ran. They
 * cover the finish replacing the last tick, pause and resume keeping part of an interval, cancel
 * followed by a fresh restart, and the default constructor ticking every second with no end.
 */
package com.lordara.sevenminute.workoutforkid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerCustomTest {

    private static class Recorder extends TimerCustom {
        final List<Long> ticks = new ArrayList<>();
        final List<Long> remaining = new ArrayList<>();
        boolean finished;

        Recorder() {
        }

        Recorder(long interval, long duration) {
            super(interval, duration);
        }

        @Override
        protected void onTick() {
            // Recording the clock values as well as the count lets the tests check when each tick
            // fired.
            ticks.add(getElapsedTime());
            remaining.add(getRemainingTime());
        }

        @Override
        protected void onFinish() {
            finished = true;
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void ticksEachIntervalThenFinishesInsteadOfLastTick() {
        Recorder t = new Recorder(1000, 6000);
        t.start();
        // With an interval of 1000 and a duration of 6000, ticks fire at 1000 through 5000 with
        // remaining time 6000 − elapsed. At 6000 onFinish runs instead of a sixth tick.
        idle(5999);
        assertEquals(Arrays.asList(1000L, 2000L, 3000L, 4000L, 5000L), t.ticks);
        assertEquals(Arrays.asList(5000L, 4000L, 3000L, 2000L, 1000L), t.remaining);
        assertFalse(t.finished);
        idle(1);
        assertTrue(t.finished);
        assertEquals(5, t.ticks.size());
        assertEquals(0, t.getRemainingTime());
        // Resuming a finished timer adds no ticks.
        t.resume();
        idle(5000);
        assertEquals(5, t.ticks.size());
    }

    @Test
    public void pauseFreezesTicksAndClock_resumeKeepsPartOfIntervalRun() {
        Recorder t = new Recorder(1000, 6000);
        t.start();
        idle(1600);
        // The pause comes 600 ms into the second interval. Remaining time is 6000 − 1600 = 4400,
        // and the second pause changes nothing.
        t.pause();
        t.pause();
        idle(10000);
        assertEquals(1, t.ticks.size());
        assertEquals(1600, t.getElapsedTime());
        assertEquals(4400, t.getRemainingTime());
        t.resume();
        // After the resume only the 400 ms left of that interval must pass, so the next tick fires
        // 400 ms later, reporting an elapsed time of 2000.
        idle(399);
        assertEquals(1, t.ticks.size());
        idle(1);
        assertEquals(Arrays.asList(1000L, 2000L), t.ticks);
        idle(4000);
        assertTrue(t.finished);
    }

    @Test
    public void cancelStopsIt_resumeStartsItOver() {
        Recorder t = new Recorder(1000, 6000);
        t.start();
        idle(2500);
        t.cancel();
        idle(10000);
        assertEquals(2, t.ticks.size());
        assertFalse(t.finished);
        t.resume();
        idle(1000);
        // After cancel and resume the timer restarts from zero, so the third tick reports 1000
        // rather than 3000.
        assertEquals(1000L, (long) t.ticks.get(2));
    }

    @Test
    public void resumeStartsNeverStarted_defaultTicksEverySecondForever() {
        Recorder t = new Recorder();
        t.resume();
        idle(100000);
        // 100000 ms at the default 1000 ms interval gives 100 ticks, and the timer never finishes.
        assertEquals(100, t.ticks.size());
        assertEquals(100000L, (long) t.ticks.get(99));
        assertFalse(t.finished);
    }
}
