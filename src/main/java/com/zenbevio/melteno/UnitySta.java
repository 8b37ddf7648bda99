/*
 * Keeps app-open bookkeeping and forwards ad and purchase reports. onAppOpen reads and writes two
 * UserPrefs keys and sets the static first-open flag that isFirstOpen returns later, so a call to
 * isFirstOpen before onAppOpen sees false. Each report method passes its arguments unchanged to
 * one static Listener and does nothing while none is set, so reports made before setListener are
 * dropped. The country code is only a static slot with a getter and a setter.
 */
package com.zenbevio.melteno;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melteno.common.UserPrefs;
import com.raldefen.android.common.support.ADSupport.AdInfo;
import com.zenbevio.melteno.iap.IUnityPurchase;
import com.zenbevio.melteno.iap.IUnitySkuDetails;

/**
 * App statistics: records app opens and hands ad and purchase reports on to the listener
 * (the Application, which turns them into tracking events).
 */
public class UnitySta {

    /**
     * Gets every report; the ad forwarders below pass their token argument in the placement slot.
     */
    public interface Listener {
        void onAdImpression(@NonNull AdInfo adInfo, @Nullable String placement);

        void onAdDidClick(@NonNull AdInfo adInfo, @Nullable String placement);

        void onAdDidDismiss(@NonNull AdInfo adInfo, @Nullable String placement);

        void onAdRewarded(@NonNull AdInfo adInfo, @Nullable String placement);

        void onRevenuePaid(@NonNull AdInfo adInfo);

        void onIapStartPurchase(@NonNull String sku, @Nullable IUnitySkuDetails skuDetails);

        void onIapPurchased(@NonNull IUnityPurchase purchase, @NonNull IUnitySkuDetails skuDetails);

        void onIabPurchaseFailed(@NonNull String sku, @Nullable IUnitySkuDetails skuDetails, @Nullable String debugMessage);
    }

    /**
     * Preference keys: the first-open time is written only while absent, and the open time is
     * written on every open.
     */
    private static final String kFirstOpenTime = "UnitySta_first_open_time";
    private static final String kOpenTime = "UnitySta_open_time";
    private static Listener sListener;
    /**
     * Set only by onAppOpen and false until it runs.
     */
    private static boolean sFirstOpen;
    private static String sCountryCode;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    /** Records this open's time; the first open is one with no open recorded before. */
    public static void onAppOpen() {
        final long now = System.currentTimeMillis();
        // The check must run before the write below; if the order were swapped, the key would
        // always exist and no open would count as first.
        sFirstOpen = !UserPrefs.contains(kFirstOpenTime);
        if (sFirstOpen)
            UserPrefs.setLongForKey(kFirstOpenTime, now);
        // Overwritten on each open, so it holds the latest open's time in epoch milliseconds.
        UserPrefs.setLongForKey(kOpenTime, now);
    }

    /** True during the process of the app's first launch only. */
    public static boolean isFirstOpen() {
        return sFirstOpen;
    }

    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    /**
     * The token reaches the listener as its placement argument.
     */
    public static void onAdImpressionEvent(AdInfo adInfo, String token) {
        if (sListener != null)
            sListener.onAdImpression(adInfo, token);
    }

    public static void onAdRewarded(AdInfo adInfo, String token) {
        if (sListener != null)
            sListener.onAdRewarded(adInfo, token);
    }

    public static void onAdDidClick(AdInfo adInfo, String token) {
        if (sListener != null)
            sListener.onAdDidClick(adInfo, token);
    }

    public static void onAdDidDismiss(AdInfo adInfo, String token) {
        if (sListener != null)
            sListener.onAdDidDismiss(adInfo, token);
    }

    public static void onRevenuePaid(AdInfo adInfo) {
        if (sListener != null)
            sListener.onRevenuePaid(adInfo);
    }

    // Purchase reports from the billing layer.
    public static void onIapStartPurchase(String sku, IUnitySkuDetails skuDetails) {
        if (sListener != null)
            sListener.onIapStartPurchase(sku, skuDetails);
    }

    public static void onIapPurchased(IUnityPurchase purchase, IUnitySkuDetails skuDetails) {
        if (sListener != null)
            sListener.onIapPurchased(purchase, skuDetails);
    }

    public static void onIabPurchaseFailed(String sku, IUnitySkuDetails skuDetails, String debugMessage) {
        if (sListener != null)
            sListener.onIabPurchaseFailed(sku, skuDetails, debugMessage);
    }
}
