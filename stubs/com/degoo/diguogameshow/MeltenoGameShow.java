// Stand-in for the maker's cross-promotion service and its config server (not served here): the
// config is only what a run or test hands in (setServerConfig), none by default; the service's
// other events reach the delegate only through deliver(...), which a run or test calls in the
// server's place. Prints each call and keeps it in CALLS.
package com.degoo.diguogameshow;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeltenoGameShow {
    public static final List<String> CALLS = new ArrayList<>();
    /** What pending(key, value) kept. */
    public static final Map<String, String> PENDING = new HashMap<>();
    private static JSONObject sServerConfig;
    private static MeltenoGameShowDelegate sDelegate;
    private static boolean sInited;
    private static boolean sInterstitialEnable = true;
    private static final List<FGAppItem> sItems = new ArrayList<>();
    private static int sNext;

    /** Run/test: the config the server would answer (null: none). */
    public static void setServerConfig(JSONObject config) {
        sServerConfig = config;
    }

    /** ADSupport.loadMeltenoGameShow hands the app's delegate here. */
    public static void setDelegate(MeltenoGameShowDelegate delegate) {
        sDelegate = delegate;
    }

    public static void start() {
        log(CALLS, "MeltenoGameShow start");
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    /** Loads the handed-in config into AppConfig and calls its listener; nothing when none. */
    public static void cacheAppConfig() {
        log(CALLS, "MeltenoGameShow cacheAppConfig", sServerConfig);
        if (sServerConfig != null) {
            AppConfig.load(sServerConfig);
        }
    }

    /** Readies the local interstitial from the config's "interstitial_items", unless disabled. */
    public static void cacheInterstitial() {
        log(CALLS, "MeltenoGameShow cacheInterstitial");
        if (!sInterstitialEnable) {
            return;
        }
        sItems.clear();
        JSONArray a = AppConfig.config() == null ? null : AppConfig.config().optJSONArray("interstitial_items");
        for (int i = 0; a != null && i < a.length(); i++) {
            sItems.add(new FGAppItem(a.optJSONObject(i)));
        }
    }

    public static void setInterstitialEnable(boolean enable) {
        log(CALLS, "MeltenoGameShow setInterstitialEnable", enable);
        sInterstitialEnable = enable;
    }

    /** Whether a local interstitial is ready (cached items, enabled). */
    public static boolean hasInterstitial() {
        return sInterstitialEnable && !sItems.isEmpty();
    }

    /** The next cached item, round robin. */
    public static FGAppItem nextInterstitialItem() {
        return sItems.get(sNext++ % sItems.size());
    }

    public static void pending(String key, String value) {
        log(CALLS, "MeltenoGameShow pending", key, value);
        PENDING.put(key, value);
    }

    public static void onPause() {
        log(CALLS, "MeltenoGameShow onPause");
    }

    public static void onResume() {
        log(CALLS, "MeltenoGameShow onResume");
    }

    /**
     * Delivers one of the service's events, as the server would: the delegate method of that name
     * with these arguments, e.g. deliver("didDisplayStickee", url), deliver("didRefreshMore", 3L, 1L);
     * returns its answer (shouldDisplayMore's boolean), else null.
     */
    public static Object deliver(String method, Object... args) throws ReflectiveOperationException {
        log(CALLS, "MeltenoGameShow deliver " + method, args);
        for (Method m : MeltenoGameShowDelegate.class.getMethods()) {
            if (m.getName().equals(method)) {
                return m.invoke(sDelegate, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Prints "<tag> <args...>" and keeps it in the given list (shared by this package's stand-ins). */
    static void log(List<String> calls, String tag, Object... args) {
        StringBuilder sb = new StringBuilder(tag);
        for (Object a : args) {
            sb.append(' ').append(a);
        }
        calls.add(sb.toString());
        System.out.println(sb);
    }
}
