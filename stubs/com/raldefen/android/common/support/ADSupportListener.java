// Stand-in for the ad mediation's listener interface (not served here): the callbacks ADSupport
// (the stand-in) makes on the main looper.
package com.raldefen.android.common.support;

public interface ADSupportListener {
    void onBannerDidLoad(String placement, String token);

    void onBannerDidShow(String placement, String token);

    void onBannerDidClick(String placement, String token);

    void onBbannerDidLoad(String placement, String token);

    void onBbannerDidShow(String placement, String token);

    void onBbannerDidClick(String placement, String token);

    void onInterstitialDidLoad(String placement, String token);

    void onInterstitialDidShow(String placement, String token);

    void onInterstitialDidClick(String placement, String token);

    void onInterstitialDidDismiss(String placement, String token);

    void onVideoDidLoad(String placement, String token);

    void onVideoDidShow(String placement, String token);

    void onVideoDidClick(String placement, String token);

    void onVideoDidClose(String placement, String token);

    void onVideoDidComplete(String placement, String token);

    void onVideoDidFailToPlay(String placement, String token);

    void onNativeDidLoad(String placement, String token);

    void onNativeDidShow(String placement, String token);

    void onNativeDidClick(String placement, String token);

    void onExitDialogDidCancel();

    void onPauseDialogDidShow();

    void onPauseDialogDidClose();

    void onAdMediationDidLaunch();

    void tapjoyContentIsReady();

    void addTapjoyCurrency(int currencyAmount);
}
