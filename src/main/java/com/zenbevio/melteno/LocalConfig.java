/*
 * Reads app settings from two sources: the manifest's application meta-data, through static
 * getters that open the package info on each call, and the asset localconfig.json, parsed once
 * into a lazily created singleton. The JSON's top level holds sta_id, fb_page and feedback_email,
 * its "game" object holds the generic typed values and its "test" object holds boolean test flags.
 * The typed getters return 0, false or an empty string when the source or key is missing.
 */
package com.zenbevio.melteno;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cocos2d.melteno.template.Utils;
import com.melteno.common.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfig {

    private static final String LOCAL_CONFIG = "localconfig.json";
    private static final String TEST_CONFIG = "test";
    private static final String GAME_CONFIG = "game";
    private static final String STA_ID_KEY = "sta_id";
    private static final String FB_PAGE_KEY = "fb_page";
    private static final String ADJUST_EVENT = "com.melteno.adjust.event.";
    private static final String FEEDBACK_EMAIL_KEY = "feedback_email";
    private static LocalConfig sInstance;
    private JSONObject jsonObj = null;
    private JSONObject testJson = null;
    private JSONObject gameJson = null;

    /**
     * The first call builds and loads the instance; a failed load is not retried, so later calls
     * keep getting defaults.
     */
    public static LocalConfig getInstance() {
        if (sInstance == null) {
            sInstance = new LocalConfig();
            sInstance.init();
        }
        return sInstance;
    }

    public static Object getMetaDataObject(@NonNull Context context, @NonNull String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed for metaData to be filled in; a missing package ends in the
            // catch below and returns null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data
            if (applicationInfo.metaData == null) {
                return null;
            }
            return applicationInfo.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static boolean getBoolean(@NonNull String key) {
        return getBoolean(Utils.getContext(), key);
    }

    public static boolean getBoolean(@NonNull Context context, @NonNull String key) {
        Object object = getMetaDataObject(context, key);
        // Only a Boolean value counts; any other type reads as false.
        if (object != null && object instanceof Boolean) {
            return (boolean) object;
        } else {
            return false;
        }
    }

    public static float getFloat(@NonNull String key) {
        return getFloat(Utils.getContext(), key);
    }

    public static float getFloat(@NonNull Context context, @NonNull String key) {
        Object object = getMetaDataObject(context, key);
        if (object != null) {
            // An Integer value is widened to float, e.g. 3 becomes 3.0; other types give 0.
            if (object instanceof Float) {
                return (float) object;
            } else if (object instanceof Integer) {
                return (int) object;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static int getInt(@NonNull String key) {
        return getInt(Utils.getContext(), key);
    }

    public static int getInt(@NonNull Context context, @NonNull String key) {
        Object object = getMetaDataObject(context, key);
        // A Float value is not converted and gives 0.
        if (object != null && object instanceof Integer) {
            return (int) object;
        } else {
            return 0;
        }
    }

    public static String getString(@NonNull String key) {
        return getString(Utils.getContext(), key);
    }

    public static String getString(@NonNull Context context, @NonNull String key) {
        Object object = getMetaDataObject(context, key);
        if (object != null) {
            // Any type is accepted and turned to text, e.g. an Integer 5 gives "5".
            return object.toString();
        } else {
            return "";
        }
    }

    private void init() {
        String content = FileUtil.readAssetFileData(Utils.getContext(), LOCAL_CONFIG);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // If parsing throws, jsonObj stays null and so do both sections, so every JSON getter
        // falls back to its default; a missing or non-object section alone also stays null.
        try {
            jsonObj = new JSONObject(content);
            testJson = jsonObj.optJSONObject(TEST_CONFIG);
            gameJson = jsonObj.optJSONObject(GAME_CONFIG);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    private String _getStaId() {
        if (jsonObj != null) {
            // Top-level keys are read from the root object, not from the game section.
            return jsonObj.optString(STA_ID_KEY, "");
        }
        return "";
    }

    private String _getFbPage() {
        if (jsonObj != null) {
            return jsonObj.optString(FB_PAGE_KEY, "");
        }
        return "";
    }

    private String _getFeedbackEmail() {
        if (jsonObj != null) {
            return jsonObj.optString(FEEDBACK_EMAIL_KEY, "");
        }
        return "";
    }

    private int _getIntValue(String key) {
        if (gameJson != null) {
            // optInt falls back to 0 when the key is absent or its value cannot be coerced to a
            // number; numeric strings such as "7" do coerce.
            return gameJson.optInt(key, 0);
        }
        return 0;
    }

    private double _getDoubleValue(String key) {
        if (gameJson != null) {
            return gameJson.optDouble(key, 0);
        }
        return 0;
    }

    private boolean _getBoolValue(String key) {
        if (gameJson != null) {
            return gameJson.optBoolean(key, false);
        }
        return false;
    }

    private String _getStringValue(String key) {
        if (gameJson != null) {
            return gameJson.optString(key, "");
        }
        return "";
    }

    private String _getAdjustEventToken(String key) {
        // Adjust tokens come from manifest meta-data, not the JSON asset, under a prefixed key,
        // e.g. "launch" reads "com.melteno.adjust.event.launch".
        key = ADJUST_EVENT + key;
        return getString(key);
    }

    /**
     * Test flags are looked up only in the "test" section and default to false.
     */
    private boolean _getTestConfigValue(String key) {
        if (testJson != null) {
            return testJson.optBoolean(key, false);
        }
        return false;
    }
    /**
     * Each static wrapper loads the singleton on first use before delegating.
     */
    public static String getStaId() {
        return LocalConfig.getInstance()._getStaId();
    }

    public static String getFbPage() {
        return LocalConfig.getInstance()._getFbPage();
    }

    public static String getFeedbackEmail() {
        return LocalConfig.getInstance()._getFeedbackEmail();
    }

    public static int getIntValue(String key) {
        return LocalConfig.getInstance()._getIntValue(key);
    }

    public static double getDoubleValue(String key) {
        return LocalConfig.getInstance()._getDoubleValue(key);
    }

    public static boolean getBoolValue(String key) {
        return LocalConfig.getInstance()._getBoolValue(key);
    }

    public static String getStringValue(String key) {
        return LocalConfig.getInstance()._getStringValue(key);
    }

    public static String getAdjustEventToken(String key) {
        return LocalConfig.getInstance()._getAdjustEventToken(key);
    }

    public static boolean getTestConfigValue(String key) {
        return LocalConfig.getInstance()._getTestConfigValue(key);
    }
}
