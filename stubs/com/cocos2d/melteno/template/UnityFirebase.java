// Stand-in for Firebase Analytics and Crashlytics (not served here): prints and keeps what it is
// handed; sends nothing.
package com.cocos2d.melteno.template;

import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.AdjustAttribution;
import com.raldefen.android.common.support.ADSupport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnityFirebase {
    private static final UnityFirebase sInstance = new UnityFirebase();

    public static boolean inited = false;
    /** Logged events, each "name params" (ad impressions: "ad_impression <AdInfo>"). */
    public static final List<String> events = new ArrayList<>();
    public static final Map<String, String> userProperties = new LinkedHashMap<>();
    public static final Map<String, String> customKeys = new LinkedHashMap<>();
    public static final List<Throwable> exceptions = new ArrayList<>();
    public static AdjustAttribution attribution;

    public static UnityFirebase getInstance() {
        return sInstance;
    }

    public void initFirebase(Application application) {
        inited = true;
        print("initFirebase " + application.getPackageName());
    }

    public static void logAdImpressionEvent(ADSupport.AdInfo adInfo) {
        events.add("ad_impression " + adInfo);
        print("logAdImpressionEvent " + adInfo);
    }

    public static void logEvent(String name, Bundle params) {
        events.add(name + " " + params);
        print("logEvent " + name + " " + params);
    }

    public static void recordException(Throwable throwable) {
        exceptions.add(throwable);
        print("recordException " + throwable);
    }

    public static void setAttribution(AdjustAttribution adjustAttribution) {
        attribution = adjustAttribution;
        print("setAttribution network=" + adjustAttribution.network + " campaign=" + adjustAttribution.campaign
                + " adgroup=" + adjustAttribution.adgroup + " creative=" + adjustAttribution.creative);
    }

    public static void setCrashlyticsCustomKey(String key, String value) {
        customKeys.put(key, value);
        print("setCrashlyticsCustomKey " + key + " " + value);
    }

    public static void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        print("setUserProperty " + name + " " + value);
    }

    private static void print(String line) {
        System.out.println("Firebase " + line);
    }
}
