package com.ixnotia.admediation.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cocos2d.melteno.template.Utils;
import com.ixnotia.admediation.DGAdMediationManager;
import com.zenbevio.melteno.LocalConfig;

import java.lang.ref.WeakReference;

/**
 * Shared helpers of the mediation: current activity, main-thread posting, debug toasts, country.
 */
public class DGAdUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so the activity can be freed, which means getActivity may return null later.
     */
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);
    private static String sCountryCode = null;

    public static void setActivity(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return sActivity.get();
    }

    /** The activity if one is set, else the application context. */
    public static Context getContext() {
        Activity activity = getActivity();
        // The application context is the fallback when no activity is set or it has been freed.
        return activity != null ? activity : Utils.getContext();
    }

    /** Posts the runnable on the main looper after delayMs. */
    public static void runOnUIThread(Runnable runnable, long delayMs) {
        // Posts even at delay 0, so the runnable never runs inline.
        sHandler.postDelayed(runnable, delayMs);
    }

    public static void cancelRunnable(Runnable runnable) {
        // Removes only pending posts of this exact Runnable object.
        sHandler.removeCallbacks(runnable);
    }

    /** Shows a short toast, only while the manager's debug toasts are on. */
    public static void toast(final String text) {
        // The switch is read on the calling thread, and the toast is posted to the main looper.
        if (!DGAdMediationManager.getInstance().isToastDebug()) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The context is looked up when the toast shows, not when it is posted.
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        }, 0);
    }

    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    public static boolean isAdmobAdaptiveBannerOn() {
        return LocalConfig.getBoolean(getContext(), DGAdConstant.META_DATA_ADMOB_ADAPTIVE_ON);
    }

    /** A manifest meta-data value as a long: a number, or a numeric string; else defaultValue. */
    public static long getMetaDataLong(Context context, String key, long defaultValue) {
        Object value = LocalConfig.getMetaDataObject(context, key);
        // Any Number is cut to a long, e.g. 2.9 gives 2.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Surrounding spaces are trimmed: " 30 " gives 30, while "30ms" gives
                // defaultValue.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        // A missing key or any other type, such as Boolean, gives defaultValue.
        return defaultValue;
    }
}
