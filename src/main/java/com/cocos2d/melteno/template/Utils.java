package com.cocos2d.melteno.template;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melteno.common.AppContext;
import com.zenbevio.melteno.LocalConfig;

/** App-wide state shared by the game bridge: contexts, pause state and the advertising id. */
public class Utils {
    private static Context sContext;
    private static Activity sActivity;
    private static boolean sAppPaused = false;
    private static String sPlayAdId;

    /** Keeps the application context and hands it on to the common library (AppContext). */
    public static void setContext(Context context) {
        // Only the application context is kept, so this static field does not hold on to an
        // activity.
        sContext = context.getApplicationContext();
        AppContext.setContext(sContext);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setAppPaused(boolean paused) {
        sAppPaused = paused;
    }

    /** The Google advertising id, once read. */
    public static void setPlayAdId(String playAdId) {
        sPlayAdId = playAdId;
    }

    /**
     * Null until setPlayAdId is called.
     */
    public static String getPlayAdId() {
        return sPlayAdId;
    }

    /** The tracking app id: localconfig.json's sta_id. */
    public static String getTrackAppId() {
        return LocalConfig.getStaId();
    }

    /** Runs at once on the main thread; from any other thread, posts to the main looper. */
    public static void run(Runnable runnable) {
        // On the main thread the runnable runs before run() returns. From any other thread it runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // A new Handler on each call, but every one posts to the same main looper.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
