package com.zenbevio.melteno;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.cocos2d.melteno.template.Utils;
import com.raldefen.android.common.support.ADSupport.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's calls into Adjust: setup, attribution helpers, tracking URLs, DMA and events. */
public class UnityAdjust {

    public static void onCreate(Application application, AdjustConfig config) {
        Adjust.onCreate(config);
    }

    public static void addSessionCallbackParameter(String key, String value) {
        Adjust.addSessionCallbackParameter(key, value);
    }

    public static boolean isOrganic(AdjustAttribution attribution) {
        // An exact, case-sensitive match; a null network counts as not organic. The attribution
        // itself must not be null.
        return "Organic".equals(attribution.network);
    }

    /** The attribution's non-null fields, under Adjust's JSON names. */
    public static JSONObject attrToJson(AdjustAttribution attribution) {
        JSONObject o = new JSONObject();
        // putOpt leaves out null values instead of storing them. With fixed keys and string
        // values, the checked JSONException cannot occur here.
        try {
            o.putOpt("tracker_token", attribution.trackerToken);
            o.putOpt("tracker_name", attribution.trackerName);
            o.putOpt("network", attribution.network);
            o.putOpt("campaign", attribution.campaign);
            o.putOpt("adgroup", attribution.adgroup);
            o.putOpt("creative", attribution.creative);
            o.putOpt("click_label", attribution.clickLabel);
        } catch (JSONException e) {
        }
        return o;
    }

    /**
     * Fills the template's macros ({tracker}, {campaign_macro} = package name, {adgroup} = ad type,
     * {creative}, {gaid} = advertising id; {idfa}, {idfv}, {andid}, {fireadid} empty), URL-encoded,
     * and hands the URL to Adjust.
     */
    public static void adjustTrackUrl(String template, String tracker, String packageName, String adType, String creative) {
        // Each value is URI-encoded before it is substituted. So '&', '=' or a brace inside a
        // value cannot split the query or create a macro for a later replace. replace fills every
        // occurrence of a macro, not just the first. The ID macros that have no value here become
        // empty, so no literal braces reach the URL.
        final String url = template
                .replace("{tracker}", encode(tracker))
                .replace("{campaign_macro}", encode(packageName))
                .replace("{adgroup}", encode(adType))
                .replace("{creative}", encode(creative))
                .replace("{gaid}", encode(Utils.getPlayAdId()))
                .replace("{idfa}", "")
                .replace("{idfv}", "")
                .replace("{andid}", "")
                .replace("{fireadid}", "");
        Adjust.trackUrl(url);
    }

    private static String encode(String value) {
        // Null becomes empty. Uri.encode escapes everything except letters, digits and -_.!~*'(),
        // so "a b" gives "a%20b".
        return value == null ? "" : Uri.encode(value);
    }

    /** Reports the Google DMA options: eea 1/0, ad personalization and ad user data allowed. */
    public static void gatherDMA(boolean isEEA) {
        // Null leaves the overall sharing switch unset; only the granular options below are sent.
        AdjustThirdPartySharing sharing = new AdjustThirdPartySharing(null);
        sharing.addGranularOption("google_dma", "eea", isEEA ? "1" : "0");
        // These two are reported as allowed whatever isEEA is; only the eea option follows the
        // argument.
        sharing.addGranularOption("google_dma", "ad_personalization", "1");
        sharing.addGranularOption("google_dma", "ad_user_data", "1");
        Adjust.trackThirdPartySharing(sharing);
    }

    /** Tracks the A/B code under the manifest's abtest event token (none: nothing tracked). */
    public static void onEventABTest(int code) {
        final String token = LocalConfig.getAdjustEventToken("abtest");
        if (TextUtils.isEmpty(token))
            return;
        AdjustEvent event = new AdjustEvent(token);
        // Sent as a callback parameter: code 3 gives ab_code=3.
        event.addCallbackParameter("ab_code", String.valueOf(code));
        Adjust.trackEvent(event);
    }

    public static void onEventAdRevenue(AdInfo adInfo) {
        // The source always names AppLovin MAX, whichever network served the ad; the serving
        // network goes in setAdRevenueNetwork.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(adInfo.getRevenue(), adInfo.getCurrency());
        adRevenue.setAdRevenueNetwork(adInfo.getNetworkName());
        adRevenue.setAdRevenuePlacement(adInfo.getPlacement());
        Adjust.trackAdRevenue(adRevenue);
    }

    /** Tracks a purchase's revenue under the manifest's purchase event token (none: nothing tracked). */
    public static void onEventIapRevenue(double revenue, String currency, String orderId) {
        final String token = LocalConfig.getAdjustEventToken("purchase");
        if (TextUtils.isEmpty(token))
            return;
        AdjustEvent event = new AdjustEvent(token);
        // Adjust takes the amount in currency units, such as 4.99, not 4990000 micros.
        event.setRevenue(revenue, currency);
        // The order id lets Adjust recognise a repeated report of the same purchase.
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }
}
