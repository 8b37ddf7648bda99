// Stand-in for Firebase Remote Config (not served here): the server's values come only from
// setServerValues, which a run or test calls; fetchAndActivate fails while there are none.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseRemoteConfig {

    /** Every call, as printed without the "FirebaseRemoteConfig " tag. */
    public static final List<String> calls = new ArrayList<>();
    private static FirebaseRemoteConfig sInstance;
    private static Map<String, Object> sServerValues;
    private final Map<String, Object> mActive = new HashMap<>();
    private FirebaseRemoteConfigSettings mSettings;

    public static FirebaseRemoteConfig getInstance() {
        if (sInstance == null)
            sInstance = new FirebaseRemoteConfig();
        return sInstance;
    }

    private static void log(String line) {
        System.out.println("FirebaseRemoteConfig " + line);
        calls.add(line);
    }

    /** Stands for the server: the values the next fetchAndActivate activates (null: none, fetches fail). */
    public static void setServerValues(Map<String, Object> values) {
        sServerValues = values == null ? null : new HashMap<>(values);
        log("serverValues " + values);
    }

    /** Forgets the server's and the active values (between tests). */
    public static void reset() {
        calls.clear();
        sServerValues = null;
        sInstance = null;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
        log("setConfigSettings " + settings);
        return new Task<>(true, null);
    }

    /** Succeeds with the server's values, result true when they changed the active ones; fails without any. */
    public Task<Boolean> fetchAndActivate() {
        if (sServerValues == null) {
            log("fetchAndActivate failed: no server values");
            return new Task<>(false, null);
        }
        final boolean changed = !mActive.equals(sServerValues);
        mActive.clear();
        mActive.putAll(sServerValues);
        log("fetchAndActivate success changed=" + changed);
        return new Task<>(true, changed);
    }

    private String value(String key) {
        final Object v = mActive.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    public boolean getBoolean(String key) {
        final String v = value(key);
        // Real Remote Config also reads "t", "yes", "y" and "on" as true; this stub accepts only
        // "true" and "1".
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        return value(key);
    }
}
