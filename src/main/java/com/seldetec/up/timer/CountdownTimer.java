/*
 * start, pause, resume and cancel share endTime, remaining and the running and paused flags. The
 * ticker recomputes the time left from elapsedRealtime on every run, so late deliveries do not
 * pile up into drift. Each run either finishes or calls onTick and posts itself again after at
 * most tickMs. Scheduled ticks run on the main looper. onStart and the first onTick run on the
 * thread that calls start.
 */
package com.seldetec.up.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown on the main looper that can be paused and resumed. onTick gets the time left in ms;
 * onFinish runs once when it reaches 0 (not after cancel).
 */
public abstract class CountdownTimer {
    private final long millisInFuture;
    private final long tickMs;
    private final boolean tickOnStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private long remaining;
    private boolean running;
    private boolean paused;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            // running is cleared before onFinish, so onFinish may call start again to restart the
            // countdown.
            if (left <= 0) {
                running = false;
                onFinish();
                return;
            }
            onTick(left);
            // The delay is capped by the time left, so the last run lands at the end instead of up
            // to tickMs late. Example: with tickMs 1000 and left 250, the delay is 250 ms, and the
            // next run finishes.
            handler.postDelayed(this, Math.min(tickMs, left));
        }
    };

    /** @param tickOnStart when true, onTick(millisInFuture) runs at once on start, so cues at time 0 fire. */
    public CountdownTimer(long millisInFuture, long tickMs, boolean tickOnStart) {
        this.millisInFuture = millisInFuture;
        this.tickMs = tickMs;
        this.tickOnStart = tickOnStart;
    }

    public void start() {
        // Calling start restarts from the full duration and drops any pending tick or paused
        // state.
        cancel();
        running = true;
        endTime = SystemClock.elapsedRealtime() + millisInFuture;
        onStart();
        if (tickOnStart && millisInFuture > 0) {
            onTick(millisInFuture);
        }
        // onStart or the first onTick may have called cancel, which clears running. In that case
        // nothing is scheduled.
        if (running) {
            // A negative duration is clamped to a 0 delay. The ticker then runs at once, finds
            // left <= 0 and finishes.
            handler.postDelayed(ticker, Math.min(tickMs, Math.max(millisInFuture, 0)));
        }
    }

    public void cancel() {
        handler.removeCallbacks(ticker);
        running = false;
        paused = false;
    }

    public void pause() {
        if (running) {
            handler.removeCallbacks(ticker);
            // The time left is frozen here, and resume builds a new endTime from it, so paused
            // time is not counted down.
            remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
            running = false;
            paused = true;
        }
    }

    public void resume() {
        // Only a paused timer resumes. After cancel or finish, paused is false, so resume does
        // nothing.
        if (paused) {
            paused = false;
            running = true;
            endTime = SystemClock.elapsedRealtime() + remaining;
            // With remaining 0 the delay is 0, so a timer paused at its end finishes as soon as it
            // resumes.
            handler.postDelayed(ticker, Math.min(tickMs, remaining));
        }
    }

    public void onStart() {
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
