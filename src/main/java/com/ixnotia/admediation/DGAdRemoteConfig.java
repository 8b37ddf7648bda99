/*
 * Holds one app-supplied Listener in a lazily created singleton, through which mediation code
 * reads remote-config booleans, ints, doubles and strings, each with a default, via
 * getInstance().getListener().
 */
package com.ixnotia.admediation;

import androidx.annotation.NonNull;

/**
 * Bridge through which the mediation reads the app's remote config.
 */
public class DGAdRemoteConfig {

    public interface Listener {
        boolean getBoolForKey(@NonNull String key, boolean defaultValue);
        int getIntForKey(@NonNull String key, int defaultValue);
        double getDoubleForKey(@NonNull String key, double defaultValue);
        String getStringForKey(@NonNull String key, String defaultValue);
    }

    private static DGAdRemoteConfig sInstance = null;
    private Listener mListener = null;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized DGAdRemoteConfig getInstance() {
        if (null == sInstance) {
            sInstance = new DGAdRemoteConfig();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Null until setListener is called; each setListener replaces the previous listener.
     */
    public Listener getListener() {
        return mListener;
    }
}
