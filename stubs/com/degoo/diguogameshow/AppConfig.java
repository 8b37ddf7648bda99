// Stand-in for the cross-promotion service's config (not served here): holds the config that
// MeltenoGameShow.cacheAppConfig loaded (only what a run or test handed in) and reads its
// "game_function_settings" object by key; the caller's default when a key (or the config) is
// missing. Prints each call and keeps it in CALLS.
package com.degoo.diguogameshow;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    public static final List<String> CALLS = new ArrayList<>();
    private static Listener sListener;
    private static JSONObject sConfig;

    public interface Listener {
        void onConfig(JSONObject data);
    }

    public static void setListener(Listener listener) {
        MeltenoGameShow.log(CALLS, "AppConfig setListener");
        sListener = listener;
    }

    /** Keeps a loaded config and hands it to the listener. */
    static void load(JSONObject data) {
        sConfig = data;
        if (sListener != null) {
            sListener.onConfig(data);
        }
    }

    /** The loaded config (null before cacheAppConfig found one). */
    static JSONObject config() {
        return sConfig;
    }

    private static JSONObject settings() {
        JSONObject o = sConfig == null ? null : sConfig.optJSONObject("game_function_settings");
        return o == null ? new JSONObject() : o;
    }

    public static boolean getGameFunctionSetting(Context context, String key, boolean defaultValue) {
        return getGameFunctionSettingBool(key, defaultValue);
    }

    public static float getGameFunctionSetting(Context context, String key, float defaultValue) {
        return getGameFunctionSettingFloat(key, defaultValue);
    }

    public static boolean getGameFunctionSettingBool(String key, boolean defaultValue) {
        boolean v = settings().optBoolean(key, defaultValue);
        MeltenoGameShow.log(CALLS, "AppConfig getBool", key, defaultValue, v);
        return v;
    }

    public static float getGameFunctionSettingFloat(String key, float defaultValue) {
        float v = (float) settings().optDouble(key, defaultValue);
        MeltenoGameShow.log(CALLS, "AppConfig getFloat", key, defaultValue, v);
        return v;
    }

    public static String getGameFunctionSettingString(String key, String defaultValue) {
        String v = settings().optString(key, defaultValue);
        MeltenoGameShow.log(CALLS, "AppConfig getString", key, defaultValue, v);
        return v;
    }

    /** Setting "hbanner_show_time", 0 by default. */
    public static float getHBannerShowTime() {
        return getGameFunctionSettingFloat("hbanner_show_time", 0f);
    }

    /** Setting "local_cb_interstitial": whether the local interstitial is on, false by default. */
    public static boolean getIsLocalCBInterstititial() {
        return getGameFunctionSettingBool("local_cb_interstitial", false);
    }
}
