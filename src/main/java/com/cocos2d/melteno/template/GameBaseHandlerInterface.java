/*
 * Declares the calls the game makes into the app, from SDK setup and platform queries to showing,
 * hiding and pausing each ad format, purchases and dialogs. The activity implements it and
 * registers itself through PubShareService.setGameHandler; getGameHandler returns null until that
 * registration.
 */
package com.cocos2d.melteno.template;

import android.graphics.Rect;

/** The game's calls into the app: ads, purchases, dialogs and platform queries. */
public interface GameBaseHandlerInterface {
    String getAdjustId();

    int getPlatform();

    boolean isAndroid();

    boolean isAmazon();

    void initSdk();

    void loadAD();

    void loadEcpm();

    void loadHandlerPostMethod(Runnable inRunnable);

    void runOnGameThread(Runnable action);

    void saveAssetsFileToSD(String inFileName);

    void startGAIScreenForApp(String ScreenName);

    void setIsPlayingMiniGame(boolean inPlaying);

    void setADLayoutUp(boolean show);

    void showExitConfirmDlg();

    void onIabPurchaseFinished(String skuId);

    // banner
    float showAD(boolean inTransparent, boolean inPerForbid, int position);

    /**
     * Adds the screen's short side, a placement and a token to showAD's three parameters; both
     * return a float.
     */
    float showBanner(float inShortSide, boolean inTransparent, boolean inPerForbid, int position, String placement, String token);

    void pauseADBanner();

    void resumeADBanner();

    // bbanner
    boolean hasBbanner(String placement);

    void showBbanner(String placement, String token, Rect adRect, boolean autoAdjustPosition);

    void hideBbanner(String placement, boolean forbid);

    void resumeBbanner(String placement, String token);

    // interstitials
    boolean isGameInterstitialAdReady(String dialogType);

    boolean showGameInterstitialAd(String dialogType, String tokenKey);

    boolean hasAdWithPlatforms(String dialogType, long delay);

    /**
     * Takes its token as a long, while showGameInterstitialAd takes its tokenKey as a String.
     */
    boolean showAdWithPlatforms(String platforms, String dialogType, long tokenKey);

    boolean isGameRewardedInterstitialAdReady();

    boolean showGameRewardedInterstitialAd();

    void setWillShowRewardInterstitial(boolean value);

    boolean hasMeltenoInterstitial();

    void showMeltenoInterstitial(String placement);

    // rewarded video
    boolean isRewardVideoReady();

    void showRewardVideo();

    void setRewardVideoToken(String inToken);

    // native
    boolean hasNativeAd();

    boolean hasAdMobNativeAd();

    void setNativeAdRect(float inHeight, float inWidth, float inRefX, float inRefY);

    /**
     * Takes no size; the next overload adds height, width and reference point in the same order as
     * setNativeAdRect's arguments.
     */
    void showNativeAD(String token, String placement);

    void showNativeAD(String token, float height, float width, float refX, float refY, String placement);

    void hideNativeAD(boolean inPerForbid);

    void pauseNativeAD();

    void resumeNativeAD(String placement);

    void setWillPausingAllAdsOnNativeShow();

    /**
     * animationName is one of NativeHelper.NativeAnimation's NONE, FADE_IN or SLIDE_IN.
     */
    void doPresentAnimation(NativeHelper.NativeAnimation animationName, long time);

    boolean hasNativeAdX();

    void showNativeAdX(String placement, String token, int position);

    // stickee
    void pauseMCAdStickee();

    void resumeMCAdStickee();

    // tapjoy
    boolean hasTapjoyRewards();

    void showTapjoyRewards();
}
