/*
 * Writes mediation messages to logcat under one tag after formatting them through
 * StringUtil.format, and reports production mode from DGAdSetting.
 */
package com.ixnotia.admediation.common;

import android.util.Log;

import com.ixnotia.admediation.DGAdSetting;
import com.melteno.common.util.StringUtil;

/**
 * Mediation log (tag "DGAd").
 */
public class DGAdLog {
    private static final String TAG = "DGAd";

    public static void d(String fmt, Object... args) {
        // Logs whether or not DGAdSetting's debug switch is on.
        Log.d(TAG, StringUtil.format(fmt, args));
    }

    public static void e(String fmt, Object... args) {
        Log.e(TAG, StringUtil.format(fmt, args));
    }

    /** True unless DGAdSetting's debug switch is on. */
    public static boolean isProductionEnvironment() {
        return !DGAdSetting.isDebug();
    }
}
