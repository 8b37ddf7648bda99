package com.melteno.common;

import android.util.Log;

/** Log thresholds with their android.util.Log priorities; SUPPRESS is above every priority. */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT),
    /**
     * One above ASSERT, so no android.util.Log priority is ever at or above a SUPPRESS threshold.
     */
    SUPPRESS(Log.ASSERT + 1);

    public final int androidLogLevel;

    LogLevel(int androidLogLevel) {
        this.androidLogLevel = androidLogLevel;
    }
}
