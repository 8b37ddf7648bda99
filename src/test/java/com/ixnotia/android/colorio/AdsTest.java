/*
 * Drives the game activity's ad surfaces on Robolectric. Each ad format shows as a placeholder
 * view found through ADSupport, and the tests show, tap, pause and close these views while
 * checking their visibility and layout and the messages in the game() log. The tests cover banner,
 * bbanner, native, native X, interstitial, rewarded video and rewarded interstitial, as well as
 * the exit dialog, back press, adaptive banner size, the no-ad purchase and an activity that is
 * created but not launched. AppHarness supplies launch, game, idle and controller.
 */
package com.ixnotia.android.colorio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdMediationManager;
import com.melteno.billing.UnityIap;
import com.melteno.common.UserPrefs;
import com.raldefen.android.common.support.ADSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class AdsTest extends AppHarness {

    private UnityPlayerNativeActivity activity;

    /**
     * Null when that format has no placeholder, as after a close.
     */
    private View ad(String format) {
        return ADSupport.getInstance(activity).getPlaceholder(format);
    }

    /** Taps a full-screen placeholder: child 0 the ad, child 1 its Close/Cancel. */
    private void tap(String format, int child) {
        ((ViewGroup) ad(format)).getChildAt(child).performClick();
    }

    /**
     * A placeholder can exist and still be hidden, so this checks both presence and visibility.
     */
    private boolean shown(String format) {
        return ad(format) != null && ad(format).getVisibility() == View.VISIBLE;
    }

    private static int count(String message) {
        return Collections.frequency(game(), message);
    }

    @Test
    public void bannerShowsAtLaunchAndPausesAndResumes() {
        activity = launch();
        assertTrue(shown("banner"));
        assertTrue(game().contains("onBannerShown(null, null)"));
        activity.pauseADBanner();
        assertFalse(shown("banner"));
        activity.resumeADBanner();
        assertTrue(shown("banner"));
    }

    @Test
    public void interstitialShowsClicksAndCloseResumesTheOtherAds() {
        activity = launch();
        activity.showBbanner("bb", "bt", new Rect(0, 0, 100, 50), false);
        // Both banners are paused before the interstitial and again while it is up, yet closing it
        // brings both back.
        activity.pauseADBanner();
        activity.pauseBbanner();
        assertTrue(activity.showGameInterstitialAd("pause", "t1"));
        assertTrue(game().contains("onInterstitialShown(\"pause\", \"t1\")"));
        tap("interstitial", 0);
        assertTrue(game().contains("onInterstitialClicked(\"pause\", \"t1\")"));
        activity.pauseADBanner();
        activity.pauseBbanner();
        tap("interstitial", 1);
        // Close removes the placeholder and reports the dismissal.
        assertNull(ad("interstitial"));
        assertTrue(game().contains("onInterstitialDismissed(\"pause\", \"t1\")"));
        assertTrue(shown("banner"));
        assertTrue(shown("bbanner"));
        // No reward interstitial was flagged, so no videoDismiss(2) is sent.
        assertEquals(0, count("videoDismiss(2)"));
    }

    @Test
    public void rewardedVideoCompletesAndCloseRewards() {
        activity = launch();
        assertTrue(activity.isRewardVideoReady());
        activity.setRewardVideoToken("v1");
        activity.showRewardVideo();
        // With no placement given, an empty string stands in the placement position next to the
        // token.
        assertTrue(game().contains("onRewardedVideoShown(\"\", \"v1\")"));
        // Completion comes once the video has played for VIDEO_PLAY_MS.
        ShadowLooper.idleMainLooper(ADSupport.VIDEO_PLAY_MS, TimeUnit.MILLISECONDS);
        assertTrue(game().contains("onRewardedVideoCompleted(\"\", \"v1\")"));
        tap("rewarded_video", 1);
        assertTrue(game().contains("onRewardedVideoDismissed(\"\", \"v1\")"));
        // A close after completion reports videoDismiss(1) once and never videoDismiss(0).
        assertEquals(1, count("videoDismiss(1)"));
        assertEquals(0, count("videoDismiss(0)"));
    }

    @Test
    public void nativeShowsAtItsRectPausesBannersAndHideResumesThem() {
        activity = launch();
        activity.showBbanner("bb", "bt", new Rect(0, 0, 100, 50), false);
        // The arguments run height, width, left, top: 50 tall and 300 wide at margins 10 and 20,
        // as the asserts below read them back.
        activity.setNativeAdRect(50, 300, 10, 20);
        activity.showNativeAD("n1", "home");
        assertTrue(game().contains("onNativeAdShown(\"home\", \"n1\")"));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad("native").getLayoutParams();
        assertEquals(300, lp.width);
        assertEquals(50, lp.height);
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        // Showing the native ad hides both banners.
        assertFalse(shown("banner"));
        assertFalse(shown("bbanner"));
        // empty token and placement: only the native ad resumes
        activity.pauseNativeAD();
        activity.showNativeAD("", "");
        assertTrue(shown("native"));
        assertFalse(shown("banner"));
        // Hiding the native ad removes it and brings both banners back.
        activity.hideNativeAD(false);
        assertNull(ad("native"));
        assertTrue(shown("banner"));
        assertTrue(shown("bbanner"));
        // the six-argument form sets the rect first
        activity.showNativeAD("n2", 40, 200, 5, 6, "p2");
        // Here the numbers are height 40, width 200, left 5 and top 6.
        lp = (FrameLayout.LayoutParams) ad("native").getLayoutParams();
        assertEquals(200, lp.width);
        assertEquals(6, lp.topMargin);
        assertFalse(shown("banner"));
    }

    @Test
    public void bbannerShowsHidesAndANoAdPurchaseForbidsIt() {
        activity = launch();
        assertTrue(activity.hasBbanner("bb"));
        activity.showBbanner("bb", "bt", new Rect(5, 7, 105, 57), false);
        assertTrue(game().contains("onBbannerShown(\"bb\", \"bt\")"));
        // The top margin is the rect's top, 7.
        assertEquals(7, ((FrameLayout.LayoutParams) ad("bbanner").getLayoutParams()).topMargin);
        activity.pauseBbanner();
        // Resume here takes the bbanner's name and token.
        activity.resumeBbanner("bb", "bt");
        assertTrue(shown("bbanner"));
        activity.hideBbanner("bb", false);
        assertNull(ad("bbanner"));
        activity.showBbanner("bb", "bt", new Rect(5, 7, 105, 57), false);
        // Cleared so that only the calls the purchase makes are checked.
        ADSupport.CALLS.clear();
        // A no-ad purchase of 1990000 micros, which is 1.99 USD, under order o1.
        UnityIap.getInstance().completePurchaseForTest(UnityIap.SKU_NO_AD, "o1", 1990000, "USD");
        assertNull(ad("banner"));
        assertNull(ad("bbanner"));
        // The call log shows the purchase hid bbanner bb with true as the flag.
        assertTrue(ADSupport.CALLS.contains("ADSupport hideBbanner bb true"));
        // The no-ad state is stored in UserPrefs, and the later showBbanner is refused.
        assertTrue(UserPrefs.getBoolForKey(DGAdMediationManager.PREF_NO_AD, false));
        activity.showBbanner("bb", "bt", new Rect(5, 7, 105, 57), false);
        assertNull(ad("bbanner"));
    }

    @Test
    public void nativeXPausesEverySurfaceAndCloseResumesThem() {
        activity = launch();
        activity.showBbanner("bb", "bt", new Rect(0, 0, 100, 50), false);
        activity.showNativeAD("n1", "home");
        // Resumed, since showing the native ad hid the banners, so that all three surfaces are up
        // before native X.
        activity.resumeADBanner();
        activity.resumeBbanner();
        activity.showNativeAdX("px", "tx", 0);
        assertTrue(shown("native_x"));
        assertFalse(shown("banner"));
        assertFalse(shown("bbanner"));
        assertFalse(shown("native"));
        // Closing native X restores every surface it paused.
        tap("native_x", 1);
        assertNull(ad("native_x"));
        assertTrue(shown("banner"));
        assertTrue(shown("bbanner"));
        assertTrue(shown("native"));
        // The dismissal message carries an empty string.
        assertTrue(game().contains("onNativeXDismissed(\"\")"));
    }

    @Test
    public void exitConfirmQuitsOnlyOnOkAndBackGoesToAdsThenGame() {
        activity = launch();
        activity.showExitConfirmDlg();
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Block Merge Puzzle", shadowOf(dlg).getTitle().toString());
        assertEquals("Do you want to exit the game?", shadowOf(dlg).getMessage().toString());
        assertEquals("Cancel", dlg.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel must send the game nothing, so the log's size stays the same.
        int before = game().size();
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(before, game().size());
        activity.showExitConfirmDlg();
        dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("OK", dlg.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK sends onAppQuit exactly once.
        assertEquals(1, count("onAppQuit()"));

        // The banner is paused before back so that the closing tap's effect on it can be seen.
        activity.pauseADBanner();
        // Back opens the exit placeholder and tells the game, but does not finish the activity.
        activity.onBackPressed();
        assertNotNull(ad(ADSupport.EXIT_DIALOG));
        assertTrue(game().contains("onBackPressed()"));
        assertFalse(activity.isFinishing());
        tap(ADSupport.EXIT_DIALOG, 1);
        assertNull(ad(ADSupport.EXIT_DIALOG));
        assertTrue(shown("banner"));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void adaptiveBannerSizeComesFromTheScreenWidth() {
        // Clears any size a previous test left, so launch works it out for the 400 dp wide screen.
        DGAdBannerView.setBannerSize(null);
        launch();
        assertEquals(new Point(400, 60), DGAdBannerView.getBannerSize());
    }

    @Test
    public void rewardInterstitialSendsVideoDismiss2OnceAndAVideoCloseClearsIt() {
        activity = launch();
        activity.setWillShowRewardInterstitial(true);
        assertTrue(activity.showGameRewardedInterstitialAd());
        tap("rewarded_interstitial", 1);
        // The flag makes the close send videoDismiss(2) once.
        assertEquals(1, count("videoDismiss(2)"));
        activity.showGameInterstitialAd("pause", "t1");
        tap("interstitial", 1);
        // The flag is spent, so a following interstitial close sends nothing more.
        assertEquals(1, count("videoDismiss(2)"));

        activity.setWillShowRewardInterstitial(true);
        activity.showGameInterstitialAd("pause", "t1");
        tap("interstitial", 1);
        // The flag also covers a plain interstitial.
        assertEquals(2, count("videoDismiss(2)"));

        activity.setWillShowRewardInterstitial(true);
        activity.showRewardVideo();
        // A rewarded video closed in between clears the flag, so the interstitial after it adds no
        // videoDismiss(2).
        tap("rewarded_video", 1);
        activity.showGameInterstitialAd("pause", "t1");
        tap("interstitial", 1);
        assertEquals(2, count("videoDismiss(2)"));
    }

    @Test
    public void videoClosedEarlyGivesNoReward() {
        activity = launch();
        activity.showRewardVideo();
        // The video is closed at half its play time.
        ShadowLooper.idleMainLooper(ADSupport.VIDEO_PLAY_MS / 2, TimeUnit.MILLISECONDS);
        tap("rewarded_video", 1);
        // Idling past the full play time afterwards must not complete the closed video.
        ShadowLooper.idleMainLooper(ADSupport.VIDEO_PLAY_MS, TimeUnit.MILLISECONDS);
        assertEquals(1, count("videoDismiss(0)"));
        assertEquals(0, count("videoDismiss(1)"));
        assertTrue(game().stream().noneMatch(m -> m.startsWith("onRewardedVideoCompleted")));
    }

    @Test
    public void nothingShowsBeforeTheMediationStarts() {
        // The activity is only created, not launched, so the ads have not started.
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).create();
        activity = controller.get();
        assertFalse(activity.isRewardVideoReady());
        activity.showRewardVideo();
        assertFalse(activity.showGameInterstitialAd("pause", "t1"));
        activity.showNativeAD("n1", "home");
        assertNull(ad("rewarded_video"));
        assertNull(ad("interstitial"));
        assertNull(ad("native"));
        assertNull(ad("banner"));
        // No show call led to a videoDismiss or a Shown message.
        assertTrue(game().stream().noneMatch(m -> m.startsWith("videoDismiss") || m.contains("Shown")));
    }

    @Test
    public void noAdBlocksBannerInterstitialAndNativeButNotVideo() {
        activity = launch();
        UnityIap.getInstance().completePurchaseForTest(UnityIap.SKU_NO_AD, "o1", 1990000, "USD");
        // With no ads, showAD returns 0.
        assertEquals(0f, activity.showAD(false, false, 0), 0f);
        assertNull(ad("banner"));
        assertFalse(activity.isGameInterstitialAdReady("pause"));
        assertFalse(activity.showGameInterstitialAd("pause", "t1"));
        activity.showNativeAD("n1", "home");
        assertNull(ad("native"));
        // The rewarded video stays available after the purchase.
        assertTrue(activity.isRewardVideoReady());
        activity.showRewardVideo();
        assertNotNull(ad("rewarded_video"));
    }
}
