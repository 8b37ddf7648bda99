/*
 * Schedules one per-instance Runnable, mTick, on a shared main-looper Handler at an absolute
 * uptime kept in mFireAt. Nothing runs until scheduleNow; a repeating tick reposts itself before
 * calling the TimerRunnable, while a one-shot tick marks the timer invalid, and invalidate stops
 * either kind.
 */
package com.ixnotia.admediation.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A one-shot or repeating timer on the main looper. Pause keeps the time left; resume waits it out.
 */
public class DGAdTimer {

    public interface TimerRunnable {
        void run(DGAdTimer timer);
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final TimerRunnable mRunnable;
    private final long mInterval;
    private final boolean mRepeats;
    private final Object mUserInfo;
    private boolean mValid = true;
    private boolean mPaused = false;
    private long mFireAt;       // uptime of the next run
    private long mRemaining;    // time left while paused

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mValid) {
                return;
            }
            if (mRepeats) {
                // Reposting first lets the callback's own invalidate cancel the next run; the next
                // fire comes one interval after this tick actually ran.
                post(mInterval);
            } else {
                mValid = false;
            }
            mRunnable.run(DGAdTimer.this);
        }
    };

    public DGAdTimer(TimerRunnable runnable, long intervalMs, boolean repeats) {
        this(runnable, intervalMs, repeats, null);
    }

    public DGAdTimer(TimerRunnable runnable, long intervalMs, boolean repeats, Object userInfo) {
        mRunnable = runnable;
        mInterval = intervalMs;
        mRepeats = repeats;
        mUserInfo = userInfo;
    }

    private void post(long delayMs) {
        mFireAt = SystemClock.uptimeMillis() + delayMs;
        sHandler.postAtTime(mTick, mFireAt);
    }

    /** Starts the timer: the first run comes one interval from now. */
    public void scheduleNow() {
        // Clears a pending tick, so a second scheduleNow restarts the interval instead of adding a
        // second run.
        sHandler.removeCallbacks(mTick);
        mPaused = false;
        post(mInterval);
    }

    public void invalidate() {
        mValid = false;
        sHandler.removeCallbacks(mTick);
    }

    public boolean isValid() {
        return mValid;
    }

    public void pause() {
        if (!mValid || mPaused) {
            return;
        }
        mPaused = true;
        // Example: a tick due at uptime 5000 and paused at 4300 leaves 700 ms, which resume posts
        // from its own time; an overdue tick leaves 0.
        mRemaining = Math.max(0, mFireAt - SystemClock.uptimeMillis());
        sHandler.removeCallbacks(mTick);
    }

    public void resume() {
        if (!mValid || !mPaused) {
            return;
        }
        mPaused = false;
        post(mRemaining);
    }

    public Object getUserInfo() {
        return mUserInfo;
    }
}
