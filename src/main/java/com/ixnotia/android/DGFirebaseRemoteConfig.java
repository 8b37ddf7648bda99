/*
 * Wraps Firebase Remote Config behind the RemoteConfig.Impl interface. fetch applies the fetch
 * settings and runs fetchAndActivate. Its callback stores whether the fetch succeeded and whether
 * new values were activated in static fields, then passes both to the caller's listener. The
 * instance getters read typed values straight from the Firebase singleton. The static getters
 * build an app-scoped key and read through RemoteConfig's static methods. They return the caller's
 * default until a fetch has succeeded in this process, so they depend on fetch having completed
 * first.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos2d.melteno.template.DDJni;
import com.cocos2d.melteno.template.Utils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zenbevio.melteno.RemoteConfig;

public class DGFirebaseRemoteConfig implements RemoteConfig.Impl {

    /**
     * True when the last successful fetchAndActivate activated new values; static, so every
     * instance and the static getters see the same value.
     */
    private static boolean isUpdate = false;
    /**
     * Gates the static getters: until a fetch succeeds they return their defaults instead of
     * reading Firebase.
     */
    private static boolean isSuccessful = false;

    public DGFirebaseRemoteConfig() {
    }

    @Override
    public void fetch(Activity activity, final RemoteConfig.OnCompleteListener listener) {
        final FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(20);
        // The one-hour minimum interval is set only when this test flag is on; otherwise Firebase
        // keeps its default interval.
        if (DDJni.isTestOn("FireBaseRemoteConfig"))
            configSettings.setMinimumFetchIntervalInSeconds(3600);
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings.build());
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(activity, task -> {
                    isSuccessful = task.isSuccessful();
                    if (isSuccessful) {
                        try{
                            // getResult is true when fetched values were newly activated, false
                            // when the fetched values were already active.
                            isUpdate = task.getResult();
                        } catch (Exception e){
                            isUpdate = false;
                        }
                    }
                    // On a failed fetch isUpdate is not reset, so the listener gets the value left
                    // by an earlier call, or false if none succeeded.
                    listener.onComplete(isSuccessful, isUpdate);
                });
    }

    @Override
    public boolean getBoolean(@NonNull String key) {
        boolean value = FirebaseRemoteConfig.getInstance().getBoolean(key);
        if (DDJni.isTestOn(""))
            Log.w("FirebaseRemoteConfig", "bool key:" + key + " value:" + value);
        return value;
    }

    @Override
    public double getDouble(@NonNull String key) {
        double value = FirebaseRemoteConfig.getInstance().getDouble(key);
        if (DDJni.isTestOn(""))
            Log.w("FirebaseRemoteConfig", "double key:" + key + " value:" + value);
        return value;
    }

    @Override
    public long getLong(@NonNull String key) {
        long value = FirebaseRemoteConfig.getInstance().getLong(key);
        if (DDJni.isTestOn(""))
            Log.w("FirebaseRemoteConfig", "long key:" + key + " value:" + value);
        return value;
    }

    @Override
    public String getString(@NonNull String key) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        if (DDJni.isTestOn(""))
            Log.w("FirebaseRemoteConfig", "string key:" + key + " value:" + value);
        return value;
    }

    //-----------------------------CLASS STATIC----------------------------------------

    public static boolean getBoolean(String name, boolean defaultValue) {
        if(name == null) return defaultValue;
        // For example, a track app id of "app1" and name "coins" give the key "app1_coins"; a null
        // app id would give "null_coins".
        final String key = String.format("%s_%s", Utils.getTrackAppId(), name);
        if(isSuccessful)
            return RemoteConfig.getBoolean(key);
        else
            return defaultValue;
    }

    public static long getLong(String name, long defaultValue) {
        if(name == null) return defaultValue;
        final String key = String.format("%s_%s", Utils.getTrackAppId(), name);
        if(isSuccessful)
            return RemoteConfig.getLong(key);
        else
            return defaultValue;
    }

    public static double getDouble(String name, double defaultValue) {
        if(name == null) return defaultValue;
        final String key = String.format("%s_%s", Utils.getTrackAppId(), name);
        if(isSuccessful)
            return RemoteConfig.getDouble(key);
        else
            return defaultValue;
    }

    public static String getString(String name, String defaultValue) {
        // Unlike the other static getters, a null name or a null default yields "" rather than the
        // default.
        if(name == null || defaultValue == null) return "";
        final String key = String.format("%s_%s", Utils.getTrackAppId(), name);
        if(isSuccessful)
            return RemoteConfig.getString(key);
        else
            return defaultValue;
    }


}
