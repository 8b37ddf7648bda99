// Stand-in for the Adjust SDK (not served here): keeps and prints what it is handed; sends nothing.
// Attribution comes only from setAttribution, which a run or test calls in Adjust's server's place.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Adjust {

    /** Every call, as printed without the "Adjust " tag, e.g. "onResume". */
    public static final List<String> calls = new ArrayList<>();
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static final List<AdjustThirdPartySharing> thirdPartySharings = new ArrayList<>();
    public static final List<String> trackedUrls = new ArrayList<>();
    public static final Map<String, String> sessionParameters = new LinkedHashMap<>();
    public static AdjustConfig config;
    private static String sAdid;
    private static AdjustAttribution sAttribution;

    private static void log(String line) {
        System.out.println("Adjust " + line);
        calls.add(line);
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        // Adjust assigns the adid from its server after install; this stub makes a random one
        // here, at once.
        sAdid = UUID.randomUUID().toString().replace("-", "");
        log("onCreate " + adjustConfig);
    }

    /** Null until onCreate, then 32 hex digits. */
    public static String getAdid() {
        return sAdid;
    }

    public static AdjustAttribution getAttribution() {
        return sAttribution;
    }

    /** Stands for Adjust's server: keeps the attribution and calls the config's listener. */
    public static void setAttribution(AdjustAttribution attribution) {
        sAttribution = attribution;
        log("attribution " + attribution);
        if (config != null && config.getOnAttributionChangedListener() != null)
            config.getOnAttributionChangedListener().onAttributionChanged(attribution);
    }

    public static void onResume() {
        log("onResume");
    }

    public static void onPause() {
        log("onPause");
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
        log("sessionParameter " + key + "=" + value);
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
        log("event " + event.eventToken + " " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
        log("adRevenue " + adRevenue);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        thirdPartySharings.add(sharing);
        log("thirdPartySharing " + sharing.granularOptions);
    }

    /** Keeps the tracking URL; it is not requested. */
    public static void trackUrl(String url) {
        trackedUrls.add(url);
        log("trackUrl " + url);
    }

    /** Forgets everything (between tests). */
    public static void reset() {
        calls.clear();
        events.clear();
        adRevenues.clear();
        thirdPartySharings.clear();
        trackedUrls.clear();
        sessionParameters.clear();
        config = null;
        sAdid = null;
        sAttribution = null;
    }
}
