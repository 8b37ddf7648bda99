package com.melteno.common;

import android.content.Context;

/**
 * Process-wide holder of the application context, handed in by Utils.setContext at app start,
 * with a background runner and an exception sink for the common library.
 */
public final class AppContext {
    private static final String TAG = "AppContext";
    /**
     * Created eagerly, so getInstance never returns null and needs no lock.
     */
    private static final AppContext sInstance = new AppContext();

    private final Config mAppConfig = new Config();

    public static AppContext getInstance() {
        return sInstance;
    }

    public Config getAppConfig() {
        return mAppConfig;
    }

    public static void setContext(Context context) {
        // Until this runs, getContext returns null.
        sInstance.mAppConfig.mContext = context;
    }

    public static Context getContext() {
        return sInstance.mAppConfig.getContext();
    }

    /** Runs the work on a new background thread. */
    public static void async(Runnable runnable) {
        // Each call starts a fresh thread off the main thread, so the work must not touch views.
        new Thread(runnable, "AppContext-async").start();
    }

    /** Logs an exception the library caught and kept going after. */
    public static void recordException(Throwable throwable) {
        // Only logs at error level; nothing is rethrown and the caller keeps running.
        android.util.Log.e(TAG, "recorded exception", throwable);
    }

    public static final class Config {
        private Context mContext;

        public Context getContext() {
            return mContext;
        }
    }
}
