// Stand-in for the ad mediation's impression/revenue listener (not served here): what ADSupport
// (the stand-in) reports for each ad with its AdInfo, on the main looper.
package com.raldefen.android.common.support;

public interface AdSupportListenerEx {
    void onAdImpression(String token, ADSupport.AdInfo adInfo);

    void onRevenuePaid(ADSupport.AdInfo adInfo);

    void onAdRewarded(String token, ADSupport.AdInfo adInfo);

    void onAdDidClick(String token, ADSupport.AdInfo adInfo);

    void onAdDidDismiss(String token, ADSupport.AdInfo adInfo);
}
