/*
 * Runs the game's main Android activity on top of the Cocos2d-x activity and connects the game to
 * ad mediation, in-app billing, analytics, attribution, push notifications and remote config.
 * Lifecycle callbacks are forwarded to ADSupport, UnityIap, MeltenoGameShow and SHNotification. Ad
 * listener callbacks pause and resume banners, native ads and bbanners around full-screen ads and
 * report each outcome to the game through UnityMessenger. onCreate builds the ad layout and
 * registers the listeners, and two asynchronous callbacks drive the later setup: the Google ad ID
 * read and onIP, which ends by calling loadEcpm. Several fields are shared across callbacks: the
 * rewarded-completion flag, the reward-interstitial flag, the stored bbanner placement and the
 * push-enabled reporting counters.
 */
package com.ixnotia.android.colorio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import block.merge.free.puzzle.R;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.cocos2d.melteno.template.DDJni;
import com.cocos2d.melteno.template.GameBaseHandlerInterface;
import com.cocos2d.melteno.template.NativeHelper;
import com.cocos2d.melteno.template.PubShareService;
import com.cocos2d.melteno.template.SHNotification;
import com.cocos2d.melteno.template.SHUtil;
import com.cocos2d.melteno.template.UnityFB;
import com.cocos2d.melteno.template.UnityFirebase;
import com.cocos2d.melteno.template.UnityShare;
import com.cocos2d.melteno.template.UnityShareCallback;
import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoGameShowDelegate;
import com.degoo.diguogameshow.MeltenoSta;
import com.degoo.diguogameshow.MeltenoStaListener;
import com.degoo.diguogameshow.FGAppItem;
import com.degoo.diguogameshow.FGHelper;
import com.degoo.diguogameshow.FGHelperDelegate;
import com.degoo.diguogameshow.FGOnDeviceIdsRead;
import com.melteno.billing.DDIap;
import com.melteno.billing.UnityIap;
import com.melteno.common.util.PrivacyUtil;
import com.melteno.sdk.TA;
import com.engin.UnityMessenger;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.DGAdRemoteConfig;
import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.admediation.Supports;
import com.ixnotia.admediation.common.DGAdAssert;
import com.ixnotia.admediation.common.DGAdConsentDialog;
import com.ixnotia.admediation.common.DGAdConstant;
import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.DGFirebaseRemoteConfig;
import com.ixnotia.android.SpreadPrivacyPolicy;
import com.google.android.gms.ads.AdSize;
import com.raldefen.android.common.support.ADSupport;
import com.raldefen.android.common.support.ADSupportListener;
import com.raldefen.android.common.support.AdSupportListenerEx;
import com.raldefen.android.common.support.UISupport;
import com.zenbevio.melteno.ABTest;
import com.zenbevio.melteno.LocalConfig;
import com.zenbevio.melteno.RemoteConfig;
import com.zenbevio.melteno.UnityAdjust;
import com.zenbevio.melteno.UnitySta;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerNativeActivity extends Cocos2dxActivity implements GameBaseHandlerInterface,
        MeltenoStaListener, FGHelperDelegate, RemoteConfig.OnCompleteListener {
    /**
     * Bound to the main looper, so runnables posted through loadHandlerPostMethod run on the UI
     * thread. The same handler is also given to ADSupport as its game handle in onCreate.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One-shot flag. setWillPausingAllAdsOnNativeShow sets it, and the next showNativeAD call
     * consumes it: that call also runs pauseMCAdStickee and then clears the flag.
     */
    protected boolean mWillPausingAllAdsOnNativeShow = false;
    /**
     * While true, the next dismissed interstitial (from either the mediation listener or the
     * house-ad delegate) reports videoDismiss(2) to the game and clears the flag, so the report
     * happens only once. A rewarded video close also clears it.
     */
    protected boolean willShowRewardInterstitial = false;
    /**
     * Holds the last token from setRewardVideoToken, which is also forwarded to ADSupport.
     */
    protected String mVideoToken = null;

    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    protected static final String Adjust_App_Token = "Adjust_App_Token";

    /**
     * Guards loadEcpm so that its setup body runs at most once per activity instance; later calls
     * return at once.
     */
    private boolean mInitedSdk = false;

    /**
     * Placement of the last bbanner shown. hideBbanner with forbid set clears it, and
     * onIabPurchaseFinished reads it to hide that bbanner after a no-ad purchase.
     */
    private String mBbannerPlacement = null;
    /**
     * Counts how many times the push-enabled super property has been sent. Together with the dirty
     * flag below, this limits reporting to two sends per instance. Trace: 0 → the first resume
     * sends (1) → a stop re-arms because 1<2 → a resume sends (2) → the next stop does not re-arm
     * because 2<2 is false.
     */
    private int is_push_enabled_times = 0;
    /**
     * Starts true so the first onResume after TA is initialized reports the value. If TA is not
     * yet initialized, the flag stays set and the counter does not move.
     */
    private boolean is_push_enabled_dirty = true;

    private static final boolean EVENT_LOAD_REWARDEDVIDEO = false;
    private static final boolean EVENT_LOAD_INTERSTITIAL = false;
    private static final boolean EVENT_LOAD_BANNER = false;
    private static final boolean EVENT_LOAD_BBANNER = false;
    private static final boolean EVENT_LOAD_NATIVE = false;

    private static final boolean AD_VIDEO_LOADING_OFF = true;

    /**
     * Created lazily by getBannerADLayout and then reused. The same instance is placed in the view
     * tree and handed to ADSupport as the banner container.
     */
    private RelativeLayout mADContentLayout = null;

    /**
     * Set by onVideoDidComplete. It is reset when a video is shown, fails to play or closes, and
     * onVideoDidClose reads it to choose the dismiss code it sends to the game.
     */
    private boolean mRewardedCompletedSuccess = false;
    /**
     * Forwards mediation ad events to the game and restores or suspends the other ad surfaces
     * around full-screen ads and dialogs. Load callbacks are left empty.
     */
    private ADSupportListener mADSupportListener = new ADSupportListener() {
        @Override
        public void onBannerDidLoad(String placement, String token) {
        }

        @Override
        public void onBannerDidShow(String placement, String token) {
            UnityMessenger.onBannerShown(placement, token);
        }

        @Override
        public void onBannerDidClick(String placement, String token) {
            UnityMessenger.onBannerClicked(placement, token);
        }

        @Override
        public void onBbannerDidLoad(String placement, String token) {
        }

        @Override
        public void onBbannerDidShow(String placement, String token) {
            UnityMessenger.onBbannerShown(placement, token);
        }

        @Override
        public void onBbannerDidClick(String placement, String token) {
            UnityMessenger.onBbannerClicked(placement, token);
        }

        @Override
        public void onInterstitialDidLoad(String placement, String token) {
        }

        @Override
        public void onInterstitialDidShow(String placement, String token) {
            UnityMessenger.onInterstitialShown(placement, token);
        }

        // A click on an interstitial restores the same surfaces as a dismiss (banner, native,
        // bbanner, hidden system bars) before the game is notified.
        @Override
        public void onInterstitialDidClick(String placement, String token) {
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            hideSystemUI();
            UnityMessenger.onInterstitialClicked(placement, token);
        }

        // The other ad surfaces and the immersive mode are restored before the game hears of the
        // dismissal. A pending reward interstitial then gets videoDismiss(2), and its flag is
        // cleared first so that a second dismiss cannot report it again.
        @Override
        public void onInterstitialDidDismiss(String placement, String token) {
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            hideSystemUI();
            UnityMessenger.onInterstitialDismissed(placement, token);
            if (willShowRewardInterstitial) {
                setWillShowRewardInterstitial(false);
                UnityMessenger.videoDismiss(2);
            }
        }

        @Override
        public void onVideoDidLoad(String placement, String token) {
        }

        @Override
        public void onVideoDidShow(String placement, String token) {
            // Cleared at show time so that a completion left over from an earlier video cannot
            // make this one count as rewarded.
            mRewardedCompletedSuccess = false;
            UnityMessenger.onRewardedVideoShown(placement, token);
        }

        @Override
        public void onVideoDidClick(String placement, String token) {
            UnityMessenger.onRewardedVideoClicked(placement, token);
        }

        // Sends onRewardedVideoDismissed first and then videoDismiss with 1 if a completion was
        // seen, otherwise 0. Example: show → complete → close gives 1, while show → close gives 0.
        // The flag is then reset for the next video.
        @Override
        public void onVideoDidClose(String placement, String token) {
            hideSystemUI();
            setWillShowRewardInterstitial(false);
            UnityMessenger.onRewardedVideoDismissed(placement, token);
            if (mRewardedCompletedSuccess) {
                UnityMessenger.videoDismiss(1);
            } else {
                UnityMessenger.videoDismiss(0);
            }
            mRewardedCompletedSuccess = false;
        }

        @Override
        public void onVideoDidComplete(String placement, String token) {
            mRewardedCompletedSuccess = true;
            UnityMessenger.onRewardedVideoCompleted(placement, token);
        }

        // A failure to play is reported as a close without reward: the flag is forced false, so
        // the shared close path sends videoDismiss(0).
        @Override
        public void onVideoDidFailToPlay(String placement, String token) {
            mRewardedCompletedSuccess = false;
            onVideoDidClose(placement, token);
        }

        @Override
        public void onNativeDidLoad(String placement, String token) {
        }

        @Override
        public void onNativeDidShow(String placement, String token) {
            UnityMessenger.onNativeAdShown(placement, token);
        }

        @Override
        public void onNativeDidClick(String placement, String token) {
            UnityMessenger.onNativeAdClicked(placement, token);
        }

        // Cancelling the exit dialog resumes the ad surfaces that were suspended while it was
        // open.
        @Override
        public void onExitDialogDidCancel() {
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            resumeMCAdStickee();
        }

        @Override
        public void onPauseDialogDidShow() {
            pauseADBanner();
            pauseNativeAD();
            pauseBbanner();
            pauseMCAdStickee();
            pauseExitDialog();
        }

        @Override
        public void onPauseDialogDidClose() {
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            resumeMCAdStickee();
            resumeExitDialog();
            UnityMessenger.onNativeXDismissed("");
        }

        @Override
        public void onAdMediationDidLaunch() {
        }

        @Override
        public void tapjoyContentIsReady() {
            UnityMessenger.tapjoyContentIsReady();
        }

        @Override
        public void addTapjoyCurrency(int currencyAmount) {
            UnityMessenger.addTapjoyCurrency(currencyAmount);
        }
    };

    /**
     * Builds the banner container on the first call only. The size comes from DGAdConstant dp
     * values converted to pixels with the display density, and the int cast truncates. Example: a
     * 50 dp height at density 2.0 gives 100 px, and at density 1.5 a 25 dp value becomes 37.5 and
     * is cut to 37.
     */
    private RelativeLayout getBannerADLayout() {
        if (mADContentLayout == null) {
            mADContentLayout = new RelativeLayout(this);

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DGAdConstant.BANNER_WIDTH, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DGAdConstant.BANNER_HEIGHT, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams bnrLayoutParams =
                    new RelativeLayout.LayoutParams(width, height);
            mADContentLayout.setLayoutParams(bnrLayoutParams);
        }

        return mADContentLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 移除 actionBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SHUtil.enableDisplayCutout(this, true);

        super.setEnableVirtualButton(false);

        super.onCreate(savedInstanceState);

        // When the activity is not the root of its task, it returns right after the base setup.
        // Every SDK, ad and listener step below is then skipped for this instance.
        if (!isTaskRoot()) {
            return;
        }

        // Make sure that multiple simultaneous touches gives cancel events for older pointers
        if (getGLSurfaceView() != null) {
            getGLSurfaceView().setMultipleTouchEnabled(false);
        }

        Utils.setActivity(this);

        // Remote config is fetched only on first open or for an ack test group. The result comes
        // back through onComplete, because this activity is passed as the listener.
        if (UnitySta.isFirstOpen() || ABTest.hasAckGroup()) {
            requestRemoteConfig();
        }

        // Registers this activity for onIP and onNetworkInfo. onIP later triggers loadEcpm.
        MeltenoSta.setListener(this);

        // 添加 banner
        ViewGroup contentParent = findViewById(android.R.id.content);
        UISupport.getInstance().setMainView(contentParent);

        // A full-screen RelativeLayout is laid over the content view to hold the fixed-size banner
        // container, which ADSupport also receives below as its banner parent.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout realAdLayout = new RelativeLayout(this);
        realAdLayout.setLayoutParams(lp);

        contentParent.addView(realAdLayout);

        RelativeLayout adLayout = getBannerADLayout();
        realAdLayout.addView(adLayout);

        PubShareService.getInstance().setGameHandler(this);

        // callback of fb
        UnityFB.getInstance().onCreate();

        SHNotification.createNotificationDefaultChannel(this);

        // 广告
        ADSupport.getInstance(this).setGameHandle(this.mHandler);
        ADSupport.getInstance(this).setBannerContentLayout(adLayout);
        ADSupport.getInstance(this).setADSupportListener(mADSupportListener);
        // Sends per-ad impression, reward, click, dismiss and revenue events to UnitySta for
        // analytics. These are kept separate from the game-facing listener above.
        ADSupport.getInstance(this).setAdListener(new AdSupportListenerEx() {
            @Override
            public void onAdImpression(String token, ADSupport.AdInfo adInfo) {
                UnitySta.onAdImpressionEvent(adInfo, token);
            }

            public void onAdRewarded(String token, ADSupport.AdInfo adInfo) {
                UnitySta.onAdRewarded(adInfo, token);
            }

            public void onAdDidClick(String token, ADSupport.AdInfo adInfo) {
                UnitySta.onAdDidClick(adInfo, token);
            }

            public void onAdDidDismiss(String token, ADSupport.AdInfo adInfo) {
                UnitySta.onAdDidDismiss(adInfo, token);
            }

            @Override
            public void onRevenuePaid(ADSupport.AdInfo adInfo) {
                UnitySta.onRevenuePaid(adInfo);
            }

        });

        ADSupport.getInstance(this).loadMeltenoGameShow(dgGameDelegate);

        FGHelper.setDelegate(this);
        // The rest of the setup waits for the Google advertising ID read. A null ID is not stored,
        // but the game show is still started and the config is cached either way.
        FGHelper.getGoogleAdId(this, new FGOnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String gAdId) {
                if (gAdId != null) {
                    Utils.setPlayAdId(gAdId);
                }
                MeltenoGameShow.start();
                // The AppConfig listener is registered before cacheAppConfig is called. When
                // config data arrives, it reads the CMP switch and repeat count and initializes
                // CMP on the UI thread.
                AppConfig.setListener(data -> {
                    boolean cmpOn = AppConfig.getGameFunctionSetting(UnityPlayerNativeActivity.this, "ad_cmp_on", false);
                    // The count is stored as a float and truncated. For example, 3.9 becomes 3 and
                    // the default 0.0 becomes 0.
                    int continuesTimes = (int) AppConfig.getGameFunctionSetting(UnityPlayerNativeActivity.this, "ad_cmp_continues_times", 0.0f);
                    runOnUiThread(() ->
                            DGAdMediationManager.getInstance().initCMP(UnityPlayerNativeActivity.this, cmpOn, continuesTimes)
                    );
                });
                MeltenoGameShow.cacheAppConfig();
                if (LocalConfig.getBoolean(UnityPlayerNativeActivity.this, "com.melteno.dcb.banner.on")) {
                    ADSupport.getInstance(UnityPlayerNativeActivity.this).setAutoSpreadBanner(true);
                }
                LocalConfig.getBoolean(UnityPlayerNativeActivity.this, "com.melteno.dcb.more.on");
                // House interstitials are cached only when both config switches are on and Adjust
                // attribution with a network is known. Non-organic users get caching. Organic
                // users get it only when the "Non-Organic" test switch is on; otherwise
                // interstitials are disabled. A null attribution or network leaves everything as
                // it was.
                if (AppConfig.getIsLocalCBInterstititial()) {
                    if (LocalConfig.getBoolean(UnityPlayerNativeActivity.this, "com.melteno.dcb.interstitial.on")) {
                        AdjustAttribution attribution = Adjust.getAttribution();
                        if (attribution != null && attribution.network != null) {
                            // is Organic
                            if (!UnityAdjust.isOrganic(attribution)) {
                                MeltenoGameShow.cacheInterstitial();
                            } else if (DDJni.isTestOn("Non-Organic")) {
                                MeltenoGameShow.cacheInterstitial();
                            } else {
                                MeltenoGameShow.setInterstitialEnable(false);
                            }
                        }
                    }
                }

            }
        });

        // Sets up billing synchronously in onCreate. Ad mediation setup happens later, in
        // loadEcpm.
        initSdk();

        // For adaptive banners, the width is the screen width in dp, and AdSize derives the
        // anchored height for the current orientation. Both are stored in dp as the banner size.
        if (DGAdUtils.isAdmobAdaptiveBannerOn()) {
            int adWidth = DGAdDips.screenWidthAsIntDips(this);
            int adHeight = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth).getHeight();
            DGAdBannerView.setBannerSize(new Point(adWidth, adHeight));
        }

        // Starts from the locally known country code. onIP later replaces it with the IP-derived
        // country when that is non-empty.
        DGAdUtils.setCountryCode(FGHelper.getCountryCode());
        MeltenoSta.queryIP();

        // Requests the initial banner with default options, using the configured banner show time.
        showAD(false, false, 0);

        UnityShare.sUnityShareCallback = new UnityShareCallback() {
            @Override
            public void onUnityShareResult(boolean isHasFB) {
                UnityMessenger.onUnityShareResult(isHasFB);
            }
        };

        // Attribution may not be known yet on first launch. Only an attribution that is already
        // available is tracked here.
        AdjustAttribution attribution = Adjust.getAttribution();
        if (attribution != null) {
            TA.trackAttribution(attribution);
        }

        String pushContent = SHNotification.getContent(getIntent());

        // A launch from a notification is tracked as resume_by_push with resume_type "launch". A
        // JSONException is swallowed, and the event is still sent with whatever fields were
        // already set.
        if (!TextUtils.isEmpty(pushContent) && TA.isOn()) {
            JSONObject o = new JSONObject();
            try {
                o.put("push_content", pushContent);
                o.put("resume_type", "launch");
            } catch (JSONException e) {
            }
            TA._track("resume_by_push", o);
        }

        Supports.checkGooglePlayServices(this);
    }

    public void hideSystemUI() {
        UISupport.getInstance().hideSystemUI();
    }

    /**
     * Lets callers run code on the UI thread through the main-looper handler.
     */
    @Override
    public void loadHandlerPostMethod(Runnable inRunnable) {
        this.mHandler.post(inRunnable);
    }

    @Override
    public float showAD(boolean inTransparent, boolean inPerForbid, int position) {
        return showBanner(AppConfig.getHBannerShowTime(), inTransparent, inPerForbid, position, null, null);
    }

    @Override
    public float showBanner(float inShortSide, boolean inTransparent, boolean inPerForbid, int position, String placement, String token) {
        return ADSupport.getInstance(this).showBanner(inShortSide, inTransparent, inPerForbid, position, placement, token);
    }

    @Override
    public void loadAD() {
    }

    @Override
    public void pauseADBanner() {
        ADSupport.getInstance(this).pauseADBanner();

    }

    @Override
    public void resumeADBanner() {
        ADSupport.getInstance(this).resumeADBanner();
    }

    @Override
    protected void onStart() {
        // Billing is started before the bars are hidden and ADSupport is told about the start.
        super.onStart();
        UnityIap.getInstance().onStart();

        // hide nav bar
        hideSystemUI();

        ADSupport.getInstance(this).onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that getIntent returns the new intent. Pushes that reopen a
        // running activity are tracked with resume_type "resume" rather than "launch".
        setIntent(intent);

        String pushContent = SHNotification.getContent(getIntent());

        if (!TextUtils.isEmpty(pushContent) && TA.isOn()) {
            JSONObject o = new JSONObject();
            try {
                o.put("push_content", pushContent);
                o.put("resume_type", "resume");
            } catch (JSONException e) {
            }
            TA._track("resume_by_push", o);
        }

        ADSupport.getInstance(this).onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        // ADSupport is destroyed before the base class tears down. After billing is released,
        // terminateProcess ends the process along with this activity.
        ADSupport.getInstance(this).onDestroy();

        super.onDestroy();

        DDIap.getInstance().onDestroy();
        Cocos2dxHelper.terminateProcess();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.setAppPaused(true);

        ADSupport.getInstance(this).onPause();
        ADSupport.getInstance(this).setSuspend(true);

        MeltenoGameShow.onPause();

        UnityIap.getInstance().onPause();

        SHNotification.switchNotification(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setAppPaused(false);

        // hide nav bar
        hideSystemUI();

        ADSupport.getInstance(this).onResume();

        MeltenoGameShow.onResume();

        UnityIap.getInstance().onResume();

        // Sends whether system notifications are enabled as a TA super property. The counter and
        // dirty flag limit this to two sends per instance.
        if (is_push_enabled_dirty && TA.isInitialized()) {
            is_push_enabled_times++;
            is_push_enabled_dirty = false;
            JSONObject o = new JSONObject();
            try {
                o.put("is_push_enabled", SHNotification.isNotificationSysOn(this));
            } catch (JSONException e) {
            }
            TA._setSuperProperties(o);
        }

        SHNotification.switchNotification(false);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Re-arms the push-enabled report only while fewer than two reports have been sent, so the
        // next resume sends again.
        if (is_push_enabled_times < 2) {
            is_push_enabled_dirty = true;
        }

        UnityIap.getInstance().onStop();

        ADSupport.getInstance(this).onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onBackPressed() {
        ADSupport.getInstance(this).onBackPressed();

        UnityMessenger.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the consent dialog react to rotation and other configuration changes.
        DGAdConsentDialog.setOnConfigChange(newConfig);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ADSupport.getInstance(this).onRestart();

    }

    // Hide menu bar when the window gains focus
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DDIap.getInstance().onActivityResult(requestCode, resultCode, data);
        UnityFB.getInstance().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
        ADSupport.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean showGameInterstitialAd(String dialogType, String tokenKey) {
        return ADSupport.getInstance(this).showGameInterstitialAd(dialogType, tokenKey);
    }

    @Override
    public boolean isGameInterstitialAdReady(String dialogType) {
        return ADSupport.getInstance(this).isGameInterstitialAdReady(dialogType);
    }

    /**
     * The token key is a long here, while showGameInterstitialAd takes a String key. Both are
     * passed through to ADSupport unchanged.
     */
    @Override
    public boolean showAdWithPlatforms(String platforms, String dialogType, long tokenKey) {
        return ADSupport.getInstance(this).showAdWithPlatforms(platforms, dialogType, tokenKey);
    }

    @Override
    public boolean hasAdWithPlatforms(String dialogType, long delay) {
        return ADSupport.getInstance(this).hasAdWithPlatforms(dialogType, delay);
    }

    @Override
    public boolean showGameRewardedInterstitialAd() {
        return ADSupport.getInstance(this).showRewardedGameInterstitialAd();
    }

    @Override
    public boolean isGameRewardedInterstitialAdReady() {
        return ADSupport.getInstance(this).isGameRewardedInterstitialAdReady();
    }

    @Override
    public boolean isRewardVideoReady() {
        if (ADSupport.getInstance(this).isRewardVideoReady()) {
            return true;
        }

        return false;
    }

    @Override
    public void showRewardVideo() {
        if (ADSupport.getInstance(this).isRewardVideoReady()) {
            ADSupport.getInstance(this).showRewardVideo();
        }
    }

    @Override
    public void setRewardVideoToken(String inToken) {
        mVideoToken = inToken;
        ADSupport.getInstance(this).setRewardedVideoToken(mVideoToken);
    }

    @Override
    public void setWillShowRewardInterstitial(boolean value) {
        willShowRewardInterstitial = value;
    }

    @Override
    public void setWillPausingAllAdsOnNativeShow() {
        mWillPausingAllAdsOnNativeShow = true;
    }

    @Override
    public boolean hasNativeAd() {
        return ADSupport.getInstance(this).hasNativeAd();
    }

    @Override
    public boolean hasAdMobNativeAd() {
        return ADSupport.getInstance(this).hasAdmobNativeAd();
    }

    @Override
    public void setNativeAdRect(float inHeight, float inWidth, float inRefX, float inRefY) {
        ADSupport.getInstance(this).setNativeAdRect(inHeight, inWidth, inRefX, inRefY, true);
    }

    @Override
    public void showNativeAD(String token, String placement) {
        if ((placement == null || placement.isEmpty()) && (token == null || token.isEmpty())) {
            resumeNativeAD(placement);
            return;
        }

        ADSupport.getInstance(this).showNativeAd(placement, token);
        pauseADBanner();
        pauseBbanner();
        if (mWillPausingAllAdsOnNativeShow) {
            pauseMCAdStickee();
            mWillPausingAllAdsOnNativeShow = false;
        }
    }

    @Override
    public void showNativeAD(String token, float height, float width, float refX, float refY, String placement) {
        ADSupport.getInstance(this).setNativeAdRect(height, width, refX, refY, true);
        ADSupport.getInstance(this).showNativeAd(placement, token);
        pauseADBanner();
        pauseBbanner();
        if (mWillPausingAllAdsOnNativeShow) {
            pauseMCAdStickee();
            mWillPausingAllAdsOnNativeShow = false;
        }
    }

    @Override
    public void hideNativeAD(boolean inPerForbid) {
        ADSupport.getInstance(this).hideNativeAd(inPerForbid);
        resumeADBanner();
        resumeBbanner();
        resumeMCAdStickee();
    }

    @Override
    public void doPresentAnimation(NativeHelper.NativeAnimation animationName, long time) {
        ADSupport.getInstance(this).doPresentAnimation(animationName, time);
    }

    @Override
    public void pauseNativeAD() {
        ADSupport.getInstance(this).pauseNativeAd();
    }

    public void resumeNativeAD() {
        ADSupport.getInstance(this).resumeNativeAd();
    }

    @Override
    public void resumeNativeAD(String placement) {
        ADSupport.getInstance(this).resumeNativeAd(placement);

    }

    @Override
    public void pauseMCAdStickee() {
    }

    public void pauseExitDialog() {
        ADSupport.getInstance(this).pauseExitDialog();
    }

    public void resumeExitDialog() {
        ADSupport.getInstance(this).resumeExitDialog();
    }

    @Override
    public void resumeMCAdStickee() {
    }

    @Override
    public boolean hasTapjoyRewards() {
        return ADSupport.getInstance(this).hasTapjoyRewards();
    }

    @Override
    public void showTapjoyRewards() {
        ADSupport.getInstance(this).showTapjoyRewards();
    }

    @Override
    public void setIsPlayingMiniGame(boolean inPlaying) {
    }

    @Override
    public void setADLayoutUp(boolean show) {
    }

    @Override
    public void initSdk() {
        if (!UnityIap.getInstance().isInited()) {
            boolean isInited = UnityIap.getInstance().setup(this);
            DGAdAssert.checkState(isInited, "Iap 配置错误！");
        }


    }

    @Override
    public void loadEcpm() {
        if (mInitedSdk) {
            return;
        }
        mInitedSdk = true;

        DGAdSetting.setExceptionHandler(new DGAdSetting.ExceptionHandler() {
            @Override
            public void onException(@NonNull Throwable throwable) {
                // Exceptions raised inside the mediation layer are recorded through Firebase crash
                // reporting, and custom keys become Crashlytics keys.
                UnityFirebase.recordException(throwable);
            }

            @Override
            public void setExceptionCustomKey(@NonNull String key, @NonNull String value) {
                UnityFirebase.setCrashlyticsCustomKey(key, value);
            }
        });

        // 接入远程配置中心
        DGAdRemoteConfig.getInstance().setListener(new DGAdRemoteConfig.Listener() {

            @Override
            public boolean getBoolForKey(@NonNull String key, boolean defaultValue) {
                return AppConfig.getGameFunctionSettingBool(key, defaultValue);
            }

            @Override
            public int getIntForKey(@NonNull String key, int defaultValue) {
                // Integer settings are read as floats and truncated. For example, 2.7 becomes 2,
                // and values above float precision lose exactness: 16777217 reads back as
                // 16777216.
                return (int) AppConfig.getGameFunctionSettingFloat(key, defaultValue);
            }

            @Override
            public double getDoubleForKey(@NonNull String key, double defaultValue) {
                return AppConfig.getGameFunctionSettingFloat(key, (float) defaultValue);
            }

            @Override
            public String getStringForKey(@NonNull String key, String defaultValue) {
                return AppConfig.getGameFunctionSettingString(key, defaultValue);
            }
        });

        // The "ad" test switch turns on mediation debug logging, test ads and debug toasts before
        // ADSupport loads.
        if (DDJni.isTestOn("ad")) {
            DGAdSetting.setDebug(true);
            DGAdSetting.setTestAdModel(true);
            DGAdMediationManager.getInstance().enableToastDebug(true);
        }

        ADSupport.getInstance(this).loadEcpm();

        DGAdMediationManager.getInstance().setCMPConsentDialogListener(new DGAdConsentDialog.Listener() {
            // Every link type in the consent dialog opens the same privacy policy page. The user's
            // consent choice is passed to the game when the dialog closes.
            @Override
            public void onClickUrl(DGAdConsentDialog.UrlType type) {
                SpreadPrivacyPolicy.showPrivacyPolicy(UnityPlayerNativeActivity.this);
            }

            @Override
            public void onDismissWithConsent(boolean isConsent) {
                UnityMessenger.onConsentDismissWithResult(isConsent);
            }
        });

    }

    @Override
    public void onIabPurchaseFinished(String skuId) {
        if (UnityIap.isIAPNoAD()) {
            showAD(false, false, 0);
            if (mBbannerPlacement != null) {
                hideBbanner(mBbannerPlacement, true);
            }
            DGAdMediationManager.getInstance().setNoAdDefault();
        }
    }

    @Override
    public boolean hasBbanner(String placement) {
        return ADSupport.getInstance(this).hasBbanner(placement);
    }

    @Override
    public void showBbanner(String placement, String token, Rect adRect, boolean autoAdjustPosition) {
        // The placement is stored here, and onIabPurchaseFinished later hands the stored value to
        // hideBbanner.
        mBbannerPlacement = placement;
        ADSupport.getInstance(this).showBbanner(placement, token, adRect, autoAdjustPosition);
    }

    @Override
    public void hideBbanner(final String placement, boolean forbid) {
        if (forbid) {
            mBbannerPlacement = null;
        }

        ADSupport.getInstance(this).hideBbanner(placement, forbid);
    }

    @Override
    public void resumeBbanner(String placement, String token) {
        ADSupport.getInstance(this).resumeBbanner(placement, token);
    }

    public void pauseBbanner() {
        ADSupport.getInstance(this).pauseBbanner();
    }

    public void resumeBbanner() {
        ADSupport.getInstance(this).resumeBbanner();

    }

    @Override
    public void showExitConfirmDlg() {
        new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL)
                .setTitle(com.bytedance.R.string.app_name)
                .setMessage(R.string.dlg_exit_title)
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnityMessenger.onAppQuit();
                    }
                })
                .setNegativeButton(R.string.dlg_cancel, null)
                .show();
    }

    public void showChartboost(String placement) {
    }

    @Override
    public boolean hasMeltenoInterstitial() {
        return ADSupport.getInstance(this).hasMeltenoInterstitial();
    }

    @Override
    public void showMeltenoInterstitial(String placement) {
        ADSupport.getInstance(this).showMeltenoInterstitial(placement);
    }

    @Override
    public boolean hasNativeAdX() {
        return ADSupport.getInstance(this).hasNativeAdX();
    }

    @Override
    public void showNativeAdX(String placement, String token, int position) {
        pauseADBanner();
        pauseNativeAD();
        pauseBbanner();
        pauseMCAdStickee();

        ADSupport.getInstance(this).showNativeAdX(placement, token, position);
    }

    @Override
    public void onNetworkInfo(String identifier) {
    }

    @Override
    public void onIP(String ip, String country, boolean isp) {
        if (!TextUtils.isEmpty(country)) {
            DGAdUtils.setCountryCode(country);

            UnitySta.setCountryCode(country);

            JSONObject o = new JSONObject();
            try {
                o.put("country_code", country);
            } catch (JSONException e) {
            }
            TA._setSuperProperties(o);
        }

        // fall back to the locally known country code when the IP lookup gave none
        UnityAdjust.gatherDMA(PrivacyUtil.isEEAUser(TextUtils.isEmpty(country) ? FGHelper.getCountryCode() : country));

        TA.enableAutoTrack();

        // Mediation setup waits for this IP answer, and the loadEcpm guard stops repeat calls from
        // doing anything.
        loadEcpm();
    }

    @Override
    public String getAdjustId() {
        // A null Adjust ID is returned as an empty string, so callers never receive null.
        String adid = Adjust.getAdid();
        return adid != null ? adid : "";
    }

    @Override
    public void saveAssetsFileToSD(final String inFileName) {
    }

    @Override
    public boolean isAndroid() {
        return true;
    }

    @Override
    public boolean isAmazon() {
        return false;
    }

    @Override
    public void runOnGameThread(Runnable action) {
        Cocos2dxHelper.runOnGLThread(action);
    }

    @Override
    public void startGAIScreenForApp(String ScreenName) {
    }

    protected void delayedShowNormalAlert(float aDelay) {
    }

    @Override
    public int getPlatform() {
        return 2;
    }

    @Override
    public void onComplete(boolean isSuccessful, boolean isUpdate) {
        UnityMessenger.onRemoteConfigSuccess(isSuccessful);
        if (DDJni.isTestOn("")) {
            Log.w("FirebaseRemoteConfig", "firebase request: " + isSuccessful);
        }
    }

    public void requestRemoteConfig() {
        // The Firebase implementation is installed before fetch is called. This activity is both
        // the context and the completion listener.
        RemoteConfig.setImpl(new DGFirebaseRemoteConfig());
        RemoteConfig.fetch(this, this);
    }

    /**
     * Receives house-ad events. It notifies the game, marshals most callbacks onto the UI thread,
     * and sends Adjust impression or click URLs for items that carry a tracker.
     */
    private MeltenoGameShowDelegate dgGameDelegate = new MeltenoGameShowDelegate() {
        @Override
        public boolean shouldDisplayInterstitial() {
            return true;
        }

        @Override
        public void didDisplayInterstitial(String token, FGAppItem adjustItem) {
            UnityMessenger.interstitialDidShow(token);

            if (adjustItem != null) {
                if (adjustItem.adjust_tracker != null && !adjustItem.adjust_tracker.isEmpty()) {
                    UnityAdjust.adjustTrackUrl("https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
                            adjustItem.adjust_tracker, getPackageName(),
                            "interstitial", adjustItem.adjust_creative);
                }
            }
        }

        @Override
        public void didCloseInterstitial() {
            // Posted to the UI thread. A pending reward interstitial reports videoDismiss(2)
            // exactly as the mediation dismiss path does.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.interstitialDidClose("");

                    if (willShowRewardInterstitial) {
                        setWillShowRewardInterstitial(false);

                        UnityMessenger.videoDismiss(2);
                    }

                }
            });
        }

        @Override
        public void didClickInterstitial(String token, FGAppItem adjustItem) {
            UnityMessenger.interstitialDidClick(token);

            if (adjustItem != null) {
                if (adjustItem.adjust_tracker != null && !adjustItem.adjust_tracker.isEmpty()) {
                    UnityAdjust.adjustTrackUrl("https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
                            adjustItem.adjust_tracker, getPackageName(),
                            "interstitial", adjustItem.adjust_creative);
                }
            }
        }

        @Override
        public void didDisplayStartInterstitial(String launchURL) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.startInterstitialDidShow(launchURL);
                }
            });
        }

        @Override
        public void didClickStartInterstitial(String launchURL) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.startInterstitialDidClick(launchURL);
                }
            });
        }

        @Override
        public void didReciveError(String launchURL, String httpURL, String storeKitURL) {

        }

        @Override
        public void didDisplayStickee(String launchURL) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.stickeeDidShow(launchURL);
                }
            });
        }

        @Override
        public void didClickStickee(String launchURL) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.stickeeDidClick(launchURL);
                }
            });
        }

        @Override
        public void didDisplayAlert(String token) {

        }

        @Override
        public void didClickAlert(String token) {

        }

        @Override
        public void didCacheAlertData() {

        }

        @Override
        public void didDisplayBanner(String bannerId, FGAppItem adjustItem) {
            if (adjustItem != null) {
                if (adjustItem.adjust_tracker != null && !adjustItem.adjust_tracker.isEmpty()) {
                    UnityAdjust.adjustTrackUrl("https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
                            adjustItem.adjust_tracker, getPackageName(),
                            "banner", adjustItem.adjust_creative);
                }
            }
        }

        @Override
        public void didHideBanner(String bannerId) {

        }
        @Override
        public void didClickBanner(String bannerId, FGAppItem adjustItem) {
            if (adjustItem != null) {
                if (adjustItem.adjust_tracker != null && !adjustItem.adjust_tracker.isEmpty()) {
                    UnityAdjust.adjustTrackUrl("https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
                            adjustItem.adjust_tracker, getPackageName(),
                            "banner", adjustItem.adjust_creative);
                }
            }
        }

        @Override
        public void didDisplayNative(String launchURL) {

        }

        @Override
        public void didHideNative(String launchURL) {

        }

        @Override
        public void didClickNative(String launchURL) {

        }

        @Override
        public void didDisplayMore(String token) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.moreDidShow(token);
                }
            });
        }

        @Override
        public void didClickMore(String token) {
        }

        @Override
        public void didRefreshMore(long leftSize, long fillType) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.moreDidRefresh(leftSize, fillType);
                }
            });
        }

        @Override
        public boolean shouldDisplayMore() {
            AdjustAttribution attribution = Adjust.getAttribution();
            if (attribution != null && attribution.network != null) {
                // is Organic
                if (!UnityAdjust.isOrganic(attribution)) {
                    return true;
                } else if (DDJni.isTestOn("Non-Organic")){
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

    };

}
