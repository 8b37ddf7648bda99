// Stand-in for the ad networks and their mediation (not served here): nothing is requested anywhere.
// After loadEcpm every format is ready (Tapjoy never); each show puts a plain coloured "Ad" placeholder
// on screen and makes the callbacks a real ad would. Prints one line per call handed in and keeps it in CALLS.
package com.raldefen.android.common.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cocos2d.melteno.template.NativeHelper;
import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.FGAppItem;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoGameShowDelegate;
import com.melteno.billing.UnityIap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class ADSupport {
    public static final List<String> CALLS = new ArrayList<>();
    /** How long a rewarded video plays before it completes, in ms. */
    public static final long VIDEO_PLAY_MS = 5000;
    public static final String NETWORK = "StandInNetwork";
    /** Placeholder keys: the AdInfo formats, plus these two. */
    public static final String MELTENO_INTERSTITIAL = "melteno_interstitial", EXIT_DIALOG = "exit_dialog";

    private static ADSupport sInstance;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, View> mViews = new HashMap<>();
    private Handler mGameHandler;
    private ViewGroup mBannerLayout;
    private ADSupportListener mListener;
    private AdSupportListenerEx mListenerEx;
    private MeltenoGameShowDelegate mGameShowDelegate;
    private boolean mLoaded;
    private boolean mBbannerForbidden;
    private Runnable mPendingBanner;
    private Runnable mPendingReward;
    private Rect mNativeRect;
    private String mVideoToken;

    private ADSupport(Context context) {
        mContext = context;
    }

    /** One instance per context: a new one when the context differs from the current one's. */
    public static ADSupport getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new ADSupport(context);
        }
        return sInstance;
    }

    /** The placeholder on screen for a format ("banner", ..., "native_x", MELTENO_INTERSTITIAL, EXIT_DIALOG), or null. */
    public View getPlaceholder(String format) {
        return mViews.get(format);
    }

    public void setGameHandle(Handler handler) {
        log("setGameHandle");
        mGameHandler = handler;
    }

    public void setBannerContentLayout(ViewGroup layout) {
        log("setBannerContentLayout");
        mBannerLayout = layout;
    }

    public void setADSupportListener(ADSupportListener listener) {
        log("setADSupportListener");
        mListener = listener;
    }

    public void setAdListener(AdSupportListenerEx listener) {
        log("setAdListener");
        mListenerEx = listener;
    }

    public void loadMeltenoGameShow(MeltenoGameShowDelegate delegate) {
        log("loadMeltenoGameShow");
        mGameShowDelegate = delegate;
        MeltenoGameShow.setDelegate(delegate);
    }

    /** Starts the mediation: from now on every format is ready; a banner asked for earlier shows now. */
    public void loadEcpm() {
        log("loadEcpm");
        mLoaded = true;
        ui(() -> mListener.onAdMediationDidLaunch());
        if (mPendingBanner != null) {
            Runnable r = mPendingBanner;
            mPendingBanner = null;
            r.run();
        }
    }

    public void setAutoSpreadBanner(boolean on) {
        log("setAutoSpreadBanner", on);
    }

    public void setSuspend(boolean suspend) {
        log("setSuspend", suspend);
    }

    // ---- banner

    /** Returns inShortSide when the banner shows (or waits for loadEcpm), 0 under no-ad. */
    public float showBanner(float inShortSide, boolean inTransparent, boolean inPerForbid, int position, String placement, String token) {
        log("showBanner", inShortSide, inTransparent, inPerForbid, position, placement, token);
        return banner(inShortSide, placement, token);
    }

    private float banner(float side, String placement, String token) {
        if (!mLoaded) {
            mPendingBanner = () -> banner(side, placement, token);
            return side;
        }
        if (UnityIap.isIAPNoAD()) {
            ui(() -> remove("banner"));
            return 0;
        }
        show("banner", 0xFF1565C0, 0.002, placement, token, mBannerLayout, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT),
                info -> mListener.onBannerDidShow(placement, token), () -> mListener.onBannerDidClick(placement, token), null);
        return side;
    }

    public void pauseADBanner() {
        log("pauseADBanner");
        visible("banner", false);
    }

    public void resumeADBanner() {
        log("resumeADBanner");
        visible("banner", true);
    }

    // ---- bbanner

    public boolean hasBbanner(String placement) {
        log("hasBbanner", placement);
        return ready(true) && !mBbannerForbidden;
    }

    public void showBbanner(String placement, String token, Rect adRect, boolean autoAdjustPosition) {
        log("showBbanner", placement, token, adRect, autoAdjustPosition);
        if (mBbannerForbidden || !ready(true)) {
            return;
        }
        show("bbanner", 0xFF6A1B9A, 0.002, placement, token, content(), at(adRect),
                info -> mListener.onBbannerDidShow(placement, token), () -> mListener.onBbannerDidClick(placement, token), null);
    }

    /** Removes the bbanner; with forbid, no later showBbanner shows one. */
    public void hideBbanner(String placement, boolean forbid) {
        log("hideBbanner", placement, forbid);
        if (forbid) {
            mBbannerForbidden = true;
        }
        ui(() -> remove("bbanner"));
    }

    public void pauseBbanner() {
        log("pauseBbanner");
        visible("bbanner", false);
    }

    public void resumeBbanner() {
        log("resumeBbanner");
        visible("bbanner", true);
    }

    public void resumeBbanner(String placement, String token) {
        log("resumeBbanner", placement, token);
        visible("bbanner", true);
    }

    // ---- interstitials

    public boolean isGameInterstitialAdReady(String dialogType) {
        log("isGameInterstitialAdReady", dialogType);
        return ready(true);
    }

    public boolean showGameInterstitialAd(String dialogType, String tokenKey) {
        log("showGameInterstitialAd", dialogType, tokenKey);
        return interstitial("interstitial", 0xFFC62828, ready(true), dialogType, tokenKey);
    }

    public boolean hasAdWithPlatforms(String dialogType, long delay) {
        log("hasAdWithPlatforms", dialogType, delay);
        return ready(true);
    }

    public boolean showAdWithPlatforms(String platforms, String dialogType, long tokenKey) {
        log("showAdWithPlatforms", platforms, dialogType, tokenKey);
        return interstitial("interstitial", 0xFFC62828, ready(true), dialogType, String.valueOf(tokenKey));
    }

    public boolean isGameRewardedInterstitialAdReady() {
        log("isGameRewardedInterstitialAdReady");
        return ready(false);
    }

    public boolean showRewardedGameInterstitialAd() {
        log("showRewardedGameInterstitialAd");
        return interstitial("rewarded_interstitial", 0xFFEF6C00, ready(false), "", "");
    }

    private boolean interstitial(String format, int color, boolean ready, String placement, String token) {
        if (ready) {
            show(format, color, 0.01, placement, token, null, null,
                    info -> mListener.onInterstitialDidShow(placement, token),
                    () -> mListener.onInterstitialDidClick(placement, token),
                    () -> mListener.onInterstitialDidDismiss(placement, token));
        }
        return ready;
    }

    public boolean hasMeltenoInterstitial() {
        log("hasMeltenoInterstitial");
        return MeltenoGameShow.hasInterstitial();
    }

    /** Shows the game show's next local interstitial item, if it has one and the delegate agrees. */
    public void showMeltenoInterstitial(String placement) {
        log("showMeltenoInterstitial", placement);
        ui(() -> {
            if (!MeltenoGameShow.hasInterstitial() || !mGameShowDelegate.shouldDisplayInterstitial()) {
                return;
            }
            FGAppItem item = MeltenoGameShow.nextInterstitialItem();
            fullScreen(MELTENO_INTERSTITIAL, 0xFF37474F, "Ad", "Close",
                    () -> mGameShowDelegate.didClickInterstitial(placement, item), mGameShowDelegate::didCloseInterstitial);
            mGameShowDelegate.didDisplayInterstitial(placement, item);
        });
    }

    // ---- rewarded video

    public void setRewardedVideoToken(String token) {
        log("setRewardedVideoToken", token);
        mVideoToken = token;
    }

    public boolean isRewardVideoReady() {
        log("isRewardVideoReady");
        return ready(false);
    }

    /** Completes (onVideoDidComplete, onAdRewarded) after VIDEO_PLAY_MS; Close before that gives no reward. */
    public void showRewardVideo() {
        log("showRewardVideo");
        if (!ready(false)) {
            return;
        }
        String token = mVideoToken;
        show("rewarded_video", 0xFF2E7D32, 0.02, "", token, null, null,
                info -> {
                    mListener.onVideoDidShow("", token);
                    mPendingReward = () -> {
                        mPendingReward = null;
                        mListener.onVideoDidComplete("", token);
                        mListenerEx.onAdRewarded(token, info);
                    };
                    mMain.postDelayed(mPendingReward, VIDEO_PLAY_MS);
                },
                () -> mListener.onVideoDidClick("", token),
                () -> {
                    if (mPendingReward != null) {
                        mMain.removeCallbacks(mPendingReward);
                        mPendingReward = null;
                    }
                    mListener.onVideoDidClose("", token);
                });
    }

    // ---- native

    /** Keeps the native rect in pixels: top-left at (refX, refY). */
    public void setNativeAdRect(float inHeight, float inWidth, float inRefX, float inRefY, boolean adjust) {
        log("setNativeAdRect", inHeight, inWidth, inRefX, inRefY, adjust);
        mNativeRect = new Rect((int) inRefX, (int) inRefY, (int) (inRefX + inWidth), (int) (inRefY + inHeight));
    }

    public boolean hasNativeAd() {
        log("hasNativeAd");
        return ready(true);
    }

    public boolean hasAdmobNativeAd() {
        log("hasAdmobNativeAd");
        return ready(true);
    }

    public void showNativeAd(String placement, String token) {
        log("showNativeAd", placement, token);
        if (ready(true)) {
            show("native", 0xFF00838F, 0.005, placement, token, content(), at(mNativeRect),
                    info -> mListener.onNativeDidShow(placement, token), () -> mListener.onNativeDidClick(placement, token), null);
        }
    }

    public void hideNativeAd(boolean forbid) {
        log("hideNativeAd", forbid);
        ui(() -> remove("native"));
    }

    public void pauseNativeAd() {
        log("pauseNativeAd");
        visible("native", false);
    }

    public void resumeNativeAd() {
        log("resumeNativeAd");
        visible("native", true);
    }

    public void resumeNativeAd(String placement) {
        log("resumeNativeAd", placement);
        visible("native", true);
    }

    public boolean hasNativeAdX() {
        log("hasNativeAdX");
        return ready(true);
    }

    /** The pause dialog: a full-screen native ad. */
    public void showNativeAdX(String placement, String token, int position) {
        log("showNativeAdX", placement, token, position);
        if (ready(true)) {
            show("native_x", 0xFF4E342E, 0.005, placement, token, null, null,
                    info -> mListener.onPauseDialogDidShow(), () -> mListener.onNativeDidClick(placement, token),
                    () -> mListener.onPauseDialogDidClose());
        }
    }

    public void doPresentAnimation(NativeHelper.NativeAnimation animation, long time) {
        log("doPresentAnimation", animation, time);
    }

    // ---- exit dialog, Tapjoy

    public void pauseExitDialog() {
        log("pauseExitDialog");
        visible(EXIT_DIALOG, false);
    }

    public void resumeExitDialog() {
        log("resumeExitDialog");
        visible(EXIT_DIALOG, true);
    }

    public boolean hasTapjoyRewards() {
        log("hasTapjoyRewards");
        return false;
    }

    public void showTapjoyRewards() {
        log("showTapjoyRewards");
    }

    // ---- lifecycle

    public void onStart() {
        log("onStart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent", intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    /** Shows the exit dialog; its Cancel calls onExitDialogDidCancel. */
    public void onBackPressed() {
        log("onBackPressed");
        ui(() -> fullScreen(EXIT_DIALOG, 0xFF424242, "Exit?", "Cancel", () -> { }, () -> mListener.onExitDialogDidCancel()));
    }

    // ---- placeholders

    private boolean ready(boolean noAdBlocks) {
        return mLoaded && !(noAdBlocks && UnityIap.isIAPNoAD());
    }

    /** Puts a format's placeholder up (full screen with Close when parent is null) and reports the show. */
    private void show(String format, int color, double revenue, String placement, String token, ViewGroup parent,
                      ViewGroup.LayoutParams lp, Consumer<AdInfo> didShow, Runnable didClick, Runnable didClose) {
        ui(() -> {
            AdInfo info = new AdInfo(format, NETWORK, placement, revenue, parent == null);
            Runnable tap = () -> {
                didClick.run();
                mListenerEx.onAdDidClick(token, info);
            };
            if (parent == null) {
                fullScreen(format, color, "Ad", "Close", tap, () -> {
                    didClose.run();
                    mListenerEx.onAdDidDismiss(token, info);
                });
            } else {
                put(format, adView(color, "Ad", tap), parent, lp);
            }
            didShow.accept(info);
            mListenerEx.onAdImpression(token, info);
            mListenerEx.onRevenuePaid(info);
        });
    }

    private void fullScreen(String format, int color, String text, String button, Runnable onTap, Runnable onButton) {
        FrameLayout frame = new FrameLayout(mContext);
        frame.addView(adView(color, text, onTap), new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        Button b = new Button(mContext);
        b.setText(button);
        b.setOnClickListener(v -> {
            remove(format);
            onButton.run();
        });
        frame.addView(b, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
        put(format, frame, content(), new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    private TextView adView(int color, String text, Runnable onTap) {
        TextView v = new TextView(mContext);
        v.setText(text);
        v.setTextColor(Color.WHITE);
        v.setTextSize(20);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(color);
        v.setOnClickListener(x -> onTap.run());
        return v;
    }

    private ViewGroup content() {
        return ((Activity) mContext).findViewById(android.R.id.content);
    }

    private static FrameLayout.LayoutParams at(Rect r) {
        if (r == null) {
            return new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(r.width(), r.height());
        lp.leftMargin = r.left;
        lp.topMargin = r.top;
        return lp;
    }

    private void put(String format, View v, ViewGroup parent, ViewGroup.LayoutParams lp) {
        remove(format);
        parent.addView(v, lp);
        mViews.put(format, v);
    }

    private void remove(String format) {
        View v = mViews.remove(format);
        if (v != null && v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    private void visible(String format, boolean on) {
        ui(() -> {
            View v = mViews.get(format);
            if (v != null) {
                v.setVisibility(on ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Runs on the main looper: at once when already on it, else posted. */
    private void ui(Runnable r) {
        Utils.run(r);
    }

    private static void log(String call, Object... args) {
        StringBuilder sb = new StringBuilder("ADSupport ").append(call);
        for (Object a : args) {
            sb.append(' ').append(a);
        }
        CALLS.add(sb.toString());
        System.out.println(sb);
    }

    /** What the mediation reports about one shown ad. */
    public static class AdInfo {
        private final String adId = UUID.randomUUID().toString();
        private final String format;
        private final String networkName;
        private final String placement;
        private final double revenue;
        private final boolean fullScreen;

        public AdInfo(String format, String networkName, String placement, double revenue, boolean fullScreen) {
            this.format = format;
            this.networkName = networkName;
            this.placement = placement;
            this.revenue = revenue;
            this.fullScreen = fullScreen;
        }

        public String getAdId() {
            return adId;
        }

        public String getFormat() {
            return format;
        }

        public String getNetworkName() {
            return networkName;
        }

        public String getPlacement() {
            return placement;
        }

        /** In USD. */
        public double getRevenue() {
            return revenue;
        }

        public String getCurrency() {
            return "USD";
        }

        public boolean isFullScreenAd() {
            return fullScreen;
        }

        @Override
        public String toString() {
            return format + " " + networkName + " " + placement + " " + revenue + " USD" + (fullScreen ? " fullscreen " : " ") + adId;
        }
    }
}
