/*
 * Persists app settings in one private SharedPreferences file, with typed getters that recover
 * values stored under another type and setters that write asynchronously through apply. Daily
 * values live in a JSONObject cached in sDailyData and saved as one string under kDailyData. Every
 * daily accessor first calls resetDaily, which wipes them once the stored reset time has passed
 * and loads the cache on first use, and every daily change rewrites the whole object through
 * syncDaily. Doubles are stored as strings because SharedPreferences has no double type.
 */
package com.melteno.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melteno.common.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserPrefs {
    private final static String PREFS_NAME = "com.zenbevio.melteno.UserPrefs";
    private final static String kDailyReset = "com.zenbevio.melteno.UserPrefs.daily.reset";
    private final static String kDailyData = "com.zenbevio.melteno.UserPrefs.daily.data";
    /**
     * Null until resetDaily first runs in the process; after that, daily reads come from here
     * rather than from the stored string.
     */
    private static JSONObject sDailyData;

    private static void resetDaily() {
        SharedPreferences pref = getSharedPreferences();

        long curTime = System.currentTimeMillis();
        long resetTime = pref.getLong(kDailyReset, 0);
        // A missing reset time reads as 0, so the first call on a fresh store starts a new day.
        if (curTime > resetTime) {
            // Create new daily record
            long newResetTime = DateUtil.getStandardZeroTime() + 24 * 60 * 60 * 1000;
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(kDailyReset, newResetTime);
            editor.putString(kDailyData, "");
            editor.apply(); //异步

            sDailyData = new JSONObject();
        }
        if (sDailyData == null) {
            // Load daily data
            String cacheData = pref.getString(kDailyData, "");
            // Strings of two characters or fewer, such as "{}", hold no entries and skip parsing;
            // an unparsable string is ignored and replaced by an empty object below.
            if (!TextUtils.isEmpty(cacheData) && cacheData.length() > 2) {
                try {
                    sDailyData = new JSONObject(cacheData);
                } catch (JSONException ignore) {
                }
            }
            if (sDailyData == null) {
                sDailyData = new JSONObject();
            }
        }
    }

    private static void syncDaily() {
        // Serializes the whole cache on every daily write; apply returns before the disk write
        // completes.
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(kDailyData, sDailyData.toString());
        editor.apply();
    }

    public static SharedPreferences getSharedPreferences() {
        // Resolved through AppContext on each call, so its app config and Context must be set up
        // before UserPrefs is used.
        return AppContext.getInstance().getAppConfig().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    /* 获取数值 */
    public static boolean getBoolForKey(String key, boolean defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        if (!pref.contains(key)) return defaultValue;
        try {
            // getBoolean throws when the key holds another type; the catch reads the raw value:
            // Integer or Float 0 is false, any other number true, a String is true only for "true"
            // ignoring case, and other types give the default.
            return pref.getBoolean(key, defaultValue);
        } catch (Exception e) {
            Object value = pref.getAll().get(key);
            if (value instanceof String) {
                return Boolean.parseBoolean(value.toString());
            }
            if (value instanceof Integer) {
                return ((Integer) value == 0) ? false : true;
            }
            if (value instanceof Float) {
                return ((Float) value == 0) ? false : true;
            }
            return defaultValue;
        }
    }

    public static boolean getBoolForKeyDaily(String key, boolean defaultValue) {
        resetDaily();
        // Missing or unconvertible values return the default.
        return sDailyData.optBoolean(key, defaultValue);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        if (!pref.contains(key)) return defaultValue;
        try {
            // On a type mismatch, a String is parsed, so non-numeric text throws
            // NumberFormatException to the caller; a Float truncates toward zero (2.9f gives 2); a
            // Boolean gives 1 or 0.
            return pref.getInt(key, defaultValue);
        } catch (Exception e) {
            Object value = pref.getAll().get(key);
            if (value instanceof String) {
                return Integer.parseInt(value.toString());
            }
            if (value instanceof Float) {
                return ((Float) value).intValue();
            }
            if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue() ? 1 : 0;
            }
            return defaultValue;
        }
    }

    public static int getIntegerForKeyDaily(String key, int defaultValue) {
        resetDaily();
        // optInt coerces numbers and numeric strings, truncating, e.g. a stored 2.7 gives 2.
        return sDailyData.optInt(key, defaultValue);
    }

    public static long getLongForKey(String key, long defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        if (!pref.contains(key)) return defaultValue;
        try {
            // No type recovery: any stored non-long value yields the default.
            return pref.getLong(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float getFloatForKey(String key, float defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        if (!pref.contains(key)) return defaultValue;
        try {
            // The fallback parses a String, widens an Integer and maps a Boolean to 1.0 or 0.0.
            return pref.getFloat(key, defaultValue);
        } catch (Exception e) {
            Object value = pref.getAll().get(key);
            if (value instanceof String) {
                return Float.parseFloat(value.toString());
            }
            if (value instanceof Integer) {
                return (int) value;
            }
            if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue() ? 1.0f : 0.0f;
            }
            return defaultValue;
        }
    }

    public static float getFloatForKeyDaily(String key, float defaultValue) {
        return (float) getDoubleForKeyDaily(key, defaultValue);
    }

    public static double getDoubleForKey(String key, double defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        if (!pref.contains(key)) return defaultValue;

        try {
            // setDoubleForKey writes a string; an empty one gives the default. A non-string value
            // makes getString throw, and the catch retries as a float, so a stored 1.5f reads as
            // 1.5.
            String value = pref.getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                return Double.parseDouble(value);
            }
            return defaultValue;
        } catch (Exception e) {
            return getFloatForKey(key, (float) defaultValue);
        }
    }

    public static double getDoubleForKeyDaily(String key, double defaultValue) {
        resetDaily();
        return sDailyData.optDouble(key, defaultValue);
    }

    public static String getStringForKey(String key, String defaultValue) {
        SharedPreferences pref = getSharedPreferences();
        if (!pref.contains(key)) return defaultValue;
        try {
            return pref.getString(key, defaultValue);
        } catch (Exception e) {
            // int/float/boolean -> string
            return pref.getAll().get(key).toString();
        }
    }

    public static String getStringForKeyDaily(String key, String defaultValue) {
        resetDaily();
        // optString turns stored numbers or booleans into text; the default applies when the key
        // is missing.
        return sDailyData.optString(key, defaultValue);
    }

    /* 设定数值 */
    public static void setBoolForKey(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setBoolForKeyDaily(String key, boolean value) {
        resetDaily();
        try {
            // put replaces any earlier value; a JSONException drops the write without saving.
            sDailyData.put(key, value);
            syncDaily();
        } catch (JSONException ignore) {
        }
    }

    public static void setIntegerForKey(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setIntegerForKeyDaily(String key, int value) {
        resetDaily();
        try {
            sDailyData.put(key, value);
            syncDaily();
        } catch (JSONException ignore) {
        }
    }

    public static void addIntegerForKeyDaily(String key, int value) {
        resetDaily();
        try {
            // A missing key counts as 0, so adding 2 to an absent key stores 2, and adding 2 again
            // stores 4.
            int origin = sDailyData.optInt(key);
            sDailyData.put(key, origin + value);
            syncDaily();
        } catch (JSONException ignore) {
        }
    }

    public static void setLongForKey(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }


    public static void setFloatForKey(String key, float value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void setFloatForKeyDaily(String key, float value) {
        setDoubleForKeyDaily(key, value);
    }

    public static void addFloatForKeyDaily(String key, float value) {
        addDoubleForKeyDaily(key, value);
    }

    public static void setDoubleForKey(String key, double value) {
        // Stored as a decimal string to keep full double precision; getDoubleForKey parses it
        // back.
        setStringForKey(key, Double.toString(value));
    }

    public static void setDoubleForKeyDaily(String key, double value) {
        resetDaily();
        try {
            // org.json rejects NaN and infinite doubles with JSONException, so such values are not
            // saved.
            sDailyData.put(key, value);
            syncDaily();
        } catch (JSONException ignore) {
        }
    }

    public static void addDoubleForKeyDaily(String key, double value) {
        resetDaily();
        try {
            // A missing key starts from 0, so the first add stores the added amount itself.
            double origin = sDailyData.optDouble(key, 0);
            sDailyData.put(key, origin + value);
            syncDaily();
        } catch (JSONException ignore) {
        }
    }

    public static void setStringForKey(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setStringForKeyDaily(String key, String value) {
        resetDaily();
        try {
            sDailyData.put(key, value);
            syncDaily();
        } catch (JSONException ignore) {
        }
    }

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private UserPrefs() {

    }
}
