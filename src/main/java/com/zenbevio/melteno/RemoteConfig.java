package com.zenbevio.melteno;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Remote config front. The app installs an implementation (Firebase here) with setImpl; fetch and
 * the getters go through it. Without one the getters give false, 0, 0 and "".
 */
public class RemoteConfig {

    public interface OnCompleteListener {
        void onComplete(boolean isSuccessful, boolean isUpdate);
    }

    public interface Impl {
        void fetch(Activity activity, OnCompleteListener listener);

        boolean getBoolean(@NonNull String key);

        double getDouble(@NonNull String key);

        long getLong(@NonNull String key);

        String getString(@NonNull String key);
    }

    /**
     * Set it at startup, before fetch or any getter that should go through it.
     */
    private static Impl sImpl;

    public static void setImpl(Impl impl) {
        sImpl = impl;
    }

    /** Fetches through the implementation; with none the listener hears a failure at once. */
    public static void fetch(Activity activity, OnCompleteListener listener) {
        // With no implementation, the listener is called right here on the caller's thread. So it
        // must not be null, and it hears isSuccessful and isUpdate both false.
        if (sImpl != null)
            sImpl.fetch(activity, listener);
        else
            listener.onComplete(false, false);
    }

    public static boolean getBoolean(String key) {
        return sImpl != null && sImpl.getBoolean(key);
    }

    public static long getLong(String key) {
        return sImpl != null ? sImpl.getLong(key) : 0;
    }

    public static double getDouble(String key) {
        return sImpl != null ? sImpl.getDouble(key) : 0;
    }

    public static String getString(String key) {
        // Without an implementation this gives "" rather than null.
        return sImpl != null ? sImpl.getString(key) : "";
    }
}
