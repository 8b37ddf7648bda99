// Stand-in for ThinkingData analytics (not served here): records and prints each event with the
// super properties merged in, the super properties and user adds; sends nothing.
package com.melteno.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.adjust.sdk.AdjustAttribution;
import com.raldefen.android.common.support.ADSupport.AdInfo;
import com.zenbevio.melteno.UnityAdjust;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TA {

    /** Every call, as printed without the "TA " tag, e.g. "track recharge {...}". */
    public static final List<String> calls = new ArrayList<>();
    /** Tracked events: {"event": name, "properties": {super properties + the event's}}. */
    public static final List<JSONObject> events = new ArrayList<>();
    public static JSONObject superProperties = new JSONObject();
    /** Sums of _userAdd per property. */
    public static final Map<String, Double> userAdds = new LinkedHashMap<>();
    public static boolean autoTrack;
    private static Context sContext;

    private static void log(String line) {
        System.out.println("TA " + line);
        calls.add(line);
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        log("init");
    }

    public static boolean isOn() {
        return sContext != null;
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    /** Made once and kept in prefs; null before init. */
    public static String getDistinctId() {
        if (sContext == null)
            return null;
        SharedPreferences prefs = sContext.getSharedPreferences("com.melteno.sdk.TA", Context.MODE_PRIVATE);
        String id = prefs.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", id).apply();
        }
        return id;
    }

    public static void _track(String event, JSONObject properties) {
        JSONObject merged = new JSONObject();
        JSONObject e = new JSONObject();
        try {
            putAll(merged, superProperties);
            putAll(merged, properties);
            e.put("event", event).put("properties", merged);
        } catch (JSONException ignore) {
        }
        events.add(e);
        log("track " + event + " " + merged);
    }

    public static void _setSuperProperties(JSONObject properties) {
        try {
            putAll(superProperties, properties);
        } catch (JSONException ignore) {
        }
        log("setSuperProperties " + properties);
    }

    public static void unsetSuperProperty(String key) {
        superProperties.remove(key);
        log("unsetSuperProperty " + key);
    }

    public static void _userAdd(JSONObject properties) {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            userAdds.merge(key, properties.optDouble(key, 0), Double::sum);
        }
        log("userAdd " + properties);
    }

    public static void enableAutoTrack() {
        autoTrack = true;
        log("enableAutoTrack");
    }

    public static void trackAttribution(AdjustAttribution attribution) {
        _track("adjust_attribution", UnityAdjust.attrToJson(attribution));
    }

    /** Sets the playing_ad_id super property, then tracks ad_show. */
    public static void trackAdImpression(AdInfo adInfo, String placement) {
        try {
            _setSuperProperties(new JSONObject().put("playing_ad_id", adInfo.getAdId()));
        } catch (JSONException ignore) {
        }
        _track("ad_show", adProperties(adInfo, placement));
    }

    public static void trackAdDidClick(AdInfo adInfo, String placement) {
        _track("ad_click", adProperties(adInfo, placement));
    }

    private static JSONObject adProperties(AdInfo adInfo, String placement) {
        JSONObject o = new JSONObject();
        try {
            o.put("ad_id", adInfo.getAdId()).put("ad_format", adInfo.getFormat())
                    .put("ad_network", adInfo.getNetworkName()).putOpt("placement", placement)
                    .put("revenue", adInfo.getRevenue());
        } catch (JSONException ignore) {
        }
        return o;
    }

    private static void putAll(JSONObject to, JSONObject from) throws JSONException {
        if (from == null)
            return;
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            to.put(key, from.get(key));
        }
    }

    /** Forgets everything and turns it off (between tests); the kept distinct id stays in prefs. */
    public static void reset() {
        calls.clear();
        events.clear();
        superProperties = new JSONObject();
        userAdds.clear();
        autoTrack = false;
        sContext = null;
    }
}
