// Stand-in for the cross-promotion service's delegate interface (not served here): the events
// MeltenoGameShow (the stand-in) and ADSupport's local interstitial hand to the app.
package com.degoo.diguogameshow;

public interface MeltenoGameShowDelegate {
    boolean shouldDisplayInterstitial();

    void didDisplayInterstitial(String token, FGAppItem adjustItem);

    void didCloseInterstitial();

    void didClickInterstitial(String token, FGAppItem adjustItem);

    void didDisplayStartInterstitial(String launchURL);

    void didClickStartInterstitial(String launchURL);

    void didReciveError(String launchURL, String httpURL, String storeKitURL);

    void didDisplayStickee(String launchURL);

    void didClickStickee(String launchURL);

    void didDisplayAlert(String token);

    void didClickAlert(String token);

    void didCacheAlertData();

    void didDisplayBanner(String bannerId, FGAppItem adjustItem);

    void didHideBanner(String bannerId);

    void didClickBanner(String bannerId, FGAppItem adjustItem);

    void didDisplayNative(String launchURL);

    void didHideNative(String launchURL);

    void didClickNative(String launchURL);

    void didDisplayMore(String token);

    void didClickMore(String token);

    void didRefreshMore(long leftSize, long fillType);

    boolean shouldDisplayMore();
}
