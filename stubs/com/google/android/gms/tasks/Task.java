// Stand-in for Google Play services' Task (not served here): already complete when made; listeners
// are posted on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final boolean mSuccessful;
    private final T mResult;

    public Task(boolean successful, T result) {
        mSuccessful = successful;
        mResult = result;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    /** The result; a failed task throws. */
    public T getResult() {
        // A failed Task throws IllegalStateException in this stub, unlike the real Task, which
        // throws RuntimeExecutionException.
        if (!mSuccessful)
            throw new IllegalStateException("task failed");
        return mResult;
    }

    /** Posts l.onComplete(this) on the main looper, skipped if the activity is finishing or destroyed by then. */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed())
                listener.onComplete(this);
        });
        return this;
    }
}
