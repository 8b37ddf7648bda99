/*
 * Each public method passes its own name and arguments to send, which renders them as call text on
 * the calling thread and queues a Runnable carrying that text to the Cocos2d-x GL thread. The text
 * is what that Runnable's toString returns. No state is kept between calls.
 */
package com.engin;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The app's messages to the game. Each is queued to the engine's GL thread as a Runnable whose
 * toString() is the call, e.g. {@code onBannerShown("main", "t1")} or {@code videoDismiss(1)}.
 */
public final class UnityMessenger {
    // banner and bbanner
    public static void onBannerShown(String placement, String token) { send("onBannerShown", placement, token); }
    public static void onBannerClicked(String placement, String token) { send("onBannerClicked", placement, token); }
    public static void onBbannerShown(String placement, String token) { send("onBbannerShown", placement, token); }
    public static void onBbannerClicked(String placement, String token) { send("onBbannerClicked", placement, token); }

    // interstitial
    public static void onInterstitialShown(String placement, String token) { send("onInterstitialShown", placement, token); }
    public static void onInterstitialClicked(String placement, String token) { send("onInterstitialClicked", placement, token); }
    public static void onInterstitialDismissed(String placement, String token) { send("onInterstitialDismissed", placement, token); }

    // rewarded video; videoDismiss: 0 not rewarded, 1 video rewarded, 2 reward interstitial
    public static void onRewardedVideoShown(String placement, String token) { send("onRewardedVideoShown", placement, token); }
    public static void onRewardedVideoClicked(String placement, String token) { send("onRewardedVideoClicked", placement, token); }
    public static void onRewardedVideoCompleted(String placement, String token) { send("onRewardedVideoCompleted", placement, token); }
    public static void onRewardedVideoDismissed(String placement, String token) { send("onRewardedVideoDismissed", placement, token); }
    public static void videoDismiss(int result) { send("videoDismiss", result); }

    // native
    public static void onNativeAdShown(String placement, String token) { send("onNativeAdShown", placement, token); }
    public static void onNativeAdClicked(String placement, String token) { send("onNativeAdClicked", placement, token); }
    /**
     * A single argument gets no separator: onNativeXDismissed("t1").
     */
    public static void onNativeXDismissed(String token) { send("onNativeXDismissed", token); }

    // tapjoy
    public static void tapjoyContentIsReady() { send("tapjoyContentIsReady"); }
    /**
     * Ints render without quotes, so an amount of 50 gives addTapjoyCurrency(50).
     */
    public static void addTapjoyCurrency(int currencyAmount) { send("addTapjoyCurrency", currencyAmount); }

    // cross-promotion game show
    public static void interstitialDidShow(String token) { send("interstitialDidShow", token); }
    public static void interstitialDidClick(String token) { send("interstitialDidClick", token); }
    public static void interstitialDidClose(String token) { send("interstitialDidClose", token); }
    public static void startInterstitialDidShow(String launchURL) { send("startInterstitialDidShow", launchURL); }
    public static void startInterstitialDidClick(String launchURL) { send("startInterstitialDidClick", launchURL); }
    public static void stickeeDidShow(String launchURL) { send("stickeeDidShow", launchURL); }
    public static void stickeeDidClick(String launchURL) { send("stickeeDidClick", launchURL); }
    public static void moreDidShow(String token) { send("moreDidShow", token); }
    /**
     * Both longs render bare and in argument order, e.g. moreDidRefresh(12, 3).
     */
    public static void moreDidRefresh(long leftSize, long fillType) { send("moreDidRefresh", leftSize, fillType); }

    // app
    public static void onAppQuit() { send("onAppQuit"); }
    public static void onBackPressed() { send("onBackPressed"); }
    /**
     * Booleans render through String.valueOf as true or false, e.g.
     * onConsentDismissWithResult(false).
     */
    public static void onConsentDismissWithResult(boolean isConsent) { send("onConsentDismissWithResult", isConsent); }
    public static void onRemoteConfigSuccess(boolean isSuccessful) { send("onRemoteConfigSuccess", isSuccessful); }
    public static void onUnityShareResult(boolean isHasFB) { send("onUnityShareResult", isHasFB); }
    public static void onDataDidChange(String key, String value) { send("onDataDidChange", key, value); }

    /** Strings show quoted, so an empty one reads {@code ""}. */
    private static void send(final String name, final Object... args) {
        final StringBuilder call = new StringBuilder(name).append('(');
        // The separator goes before each argument except the first; with no arguments, as for
        // onAppQuit, the text is just onAppQuit().
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                call.append(", ");
            }
            // Only String arguments get quotes, and their contents go in unescaped; a null fails
            // instanceof, so it renders as bare null. Example: args "main", "t1" append "main" in
            // quotes at i=0, then ", " and "t1" in quotes at i=1.
            call.append(args[i] instanceof String ? "\"" + args[i] + "\"" : String.valueOf(args[i]));
        }
        // Built before posting, so the text reflects the arguments at call time rather than when
        // the GL thread runs.
        final String text = call.append(')').toString();
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The game's native receiver would take the call here; this build has no native side.
            }

            @Override
            public String toString() {
                // Returns the text built above, so logging or inspecting the queued Runnable shows
                // the call.
                return text;
            }
        });
    }
}
