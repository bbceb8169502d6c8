package com.lordara.sevenminute.workoutforkid.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A pausable timer running on the main looper. It ticks every interval and, when a duration is
 * given, calls onFinish once that much running time has passed instead of a last tick: a 6000 ms
 * timer with a 1000 ms interval ticks at 1 s to 5 s and finishes at 6 s. Time spent paused is not
 * counted, and the part of an interval already run before a pause counts after resume.
 */
public abstract class TimerCustom {
    private static final int STATE_NEW = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_ENDED = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    /** Total running time in ms, or -1 for a timer that never ends. */
    private final long duration;

    private int state = STATE_NEW;
    /** Elapsed running time at segmentStart. */
    private long elapsedBase;
    /** uptimeMillis when the current running segment began. */
    private long segmentStart;
    /** Elapsed time at which the pending tick or finish happens. */
    private long target;
    private boolean scheduled;

    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            if (state != STATE_RUNNING)
                return;
            // Re-anchor on the event, so onTick sees exactly k * interval.
            elapsedBase = target;
            segmentStart = SystemClock.uptimeMillis();
            if (duration >= 0 && target >= duration) {
                state = STATE_ENDED;
                onFinish();
                return;
            }
            onTick();
            // onTick may have paused, cancelled or restarted this timer.
            if (state == STATE_RUNNING && !scheduled)
                scheduleNext();
        }
    };

    /**
     * Ticks every second and never finishes.
     */
    public TimerCustom() {
        this(1000, -1);
    }

    public TimerCustom(long interval, long duration) {
        this.interval = interval;
        this.duration = duration;
    }

    /**
     * Starts counting from zero.
     */
    public void start() {
        handler.removeCallbacks(runner);
        elapsedBase = 0;
        segmentStart = SystemClock.uptimeMillis();
        state = STATE_RUNNING;
        scheduleNext();
    }

    public void pause() {
        if (state != STATE_RUNNING)
            return;
        stopClock();
        state = STATE_PAUSED;
    }

    /**
     * Continues a paused timer, or starts one never started or cancelled. A finished timer stays
     * ended.
     */
    public void resume() {
        if (state == STATE_NEW) {
            start();
        } else if (state == STATE_PAUSED) {
            // The pending event is kept, so a pause never skips or shifts a tick.
            segmentStart = SystemClock.uptimeMillis();
            state = STATE_RUNNING;
            post();
        }
    }

    /**
     * Ends the current run; a later resume() starts it over, as the screens do in onResume after
     * cancelling in onStop.
     */
    public void cancel() {
        handler.removeCallbacks(runner);
        scheduled = false;
        elapsedBase = 0;
        state = STATE_NEW;
    }

    /**
     * Running time in ms since start, pauses excluded.
     */
    public long getElapsedTime() {
        if (state == STATE_RUNNING)
            return elapsedBase + SystemClock.uptimeMillis() - segmentStart;
        return elapsedBase;
    }

    /**
     * duration minus elapsed time, or Long.MAX_VALUE for a timer without end.
     */
    public long getRemainingTime() {
        if (duration < 0)
            return Long.MAX_VALUE;
        return Math.max(0, duration - getElapsedTime());
    }

    protected abstract void onTick();

    protected abstract void onFinish();

    private void stopClock() {
        elapsedBase += SystemClock.uptimeMillis() - segmentStart;
        handler.removeCallbacks(runner);
        scheduled = false;
    }

    private void scheduleNext() {
        target = (elapsedBase / interval + 1) * interval;
        if (duration >= 0 && target > duration)
            target = duration;
        post();
    }

    private void post() {
        scheduled = true;
        handler.postAtTime(runner, segmentStart + target - elapsedBase);
    }
}
