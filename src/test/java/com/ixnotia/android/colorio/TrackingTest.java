/*
 * Checks what the app reports to TA, Adjust and Firebase across launches, attribution, purchases,
 * ads, the IP country, pushes and sharing. Each test launches through the harness, acts through
 * the activity, the controller or the SDK classes' static entry points, and reads back their
 * recorded calls and events. The @Before also clears UnityFirebase's init flag and events and
 * ADSupport's call log, which the harness leaves alone.
 */
package com.ixnotia.android.colorio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.cocos2d.melteno.template.SHNotification;
import com.cocos2d.melteno.template.UnityFirebase;
import com.cocos2d.melteno.template.UnityShare;
import com.degoo.diguogameshow.MeltenoSta;
import com.ixnotia.admediation.common.DGAdUtils;
import com.melteno.billing.UnityIap;
import com.melteno.sdk.TA;
import com.raldefen.android.common.support.ADSupport;
import com.zenbevio.melteno.ABTest;
import com.zenbevio.melteno.UnitySta;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Application starts at launch(), after the stand-ins were reset. */
public class TrackingTest extends AppHarness {

    @Before
    public void clearLogs() {
        UnityFirebase.inited = false;
        UnityFirebase.events.clear();
        ADSupport.CALLS.clear();
    }

    /**
     * Collects the properties object of each TA event with that name, in recorded order, so
     * ta("recharge").get(1) is the second recharge's properties.
     */
    private static List<JSONObject> ta(String event) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : TA.events)
            if (event.equals(e.optString("event"))) found.add(e.optJSONObject("properties"));
        return found;
    }

    /**
     * Counts prefix matches, so a call can be matched by its start when the rest, such as a JSON
     * body, varies.
     */
    private static int count(List<String> calls, String call) {
        int n = 0;
        for (String c : calls) if (c.startsWith(call)) n++;
        return n;
    }

    /**
     * Reaches the application's manifest meta-data through the shadow package manager's mutable
     * PackageInfo, so tests can edit entries before running onCreate again.
     */
    private static Bundle metaData() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
    }

    private static AdjustAttribution attribution(String network, String adgroup, String creative) {
        AdjustAttribution a = new AdjustAttribution();
        a.network = network;
        a.adgroup = adgroup;
        a.creative = creative;
        return a;
    }

    @Test
    public void appStartSetsUpTrackingAdjustAndFirebase() {
        launch();
        assertTrue(UnitySta.isFirstOpen());
        // The first recorded TA call must be init.
        assertEquals("init", TA.calls.get(0));
        assertEquals("blockmergetok", Adjust.config.getAppToken());
        // The secret is built from the Adjust_App_Secret meta-data entries, which the next test
        // removes one at a time.
        assertArrayEquals(new long[]{1, 1385218321, 1597437642, 1072931456, 1944212537}, Adjust.config.getAppSecret());
        assertNotNull(TA.getDistinctId());
        // Adjust sessions carry TA's distinct id as ta_distinct_id.
        assertEquals(TA.getDistinctId(), Adjust.sessionParameters.get("ta_distinct_id"));
        assertTrue(Adjust.calls.contains("onResume"));
        // Pausing the activity must forward onPause as Adjust's last call.
        controller.pause();
        assertEquals("onPause", Adjust.calls.get(Adjust.calls.size() - 1));
        assertTrue(UnityFirebase.inited);

        // Running onCreate a second time acts as the next process start, after which isFirstOpen
        // is false.
        RuntimeEnvironment.getApplication().onCreate(); // the next process start
        assertFalse(UnitySta.isFirstOpen());
    }

    @Test
    public void adjustNeedsTheTokenAndTheWholeSecret() {
        // getApplication starts the Application so its meta-data exists. Each step then edits the
        // meta-data, resets Adjust and runs onCreate again.
        RuntimeEnvironment.getApplication();
        Bundle meta = metaData();
        // Missing any one secret entry leaves no secret, while the token is still set.
        meta.remove("Adjust_App_SecretInfo4");
        Adjust.reset();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("blockmergetok", Adjust.config.getAppToken());
        assertNull(Adjust.config.getAppSecret());

        meta.putString("Adjust_App_SecretInfo4", "1944212537");
        meta.remove("Adjust_App_SecretId");
        Adjust.reset();
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(Adjust.config.getAppSecret());

        // Without the token, Adjust is not configured and gets no calls, yet Firebase still
        // starts.
        meta.remove("Adjust_App_Token");
        Adjust.reset();
        UnityFirebase.inited = false;
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(Adjust.config);
        assertTrue(Adjust.calls.isEmpty());
        assertTrue(UnityFirebase.inited);
    }

    @Test
    public void attributionSetsTheABCodeTracksItAndTellsTheGame() {
        launch();
        // The b12 suffix of the adgroup yields code 2 and version 12.
        AdjustAttribution a = attribution("Facebook", "xx_abtest_b12", "c1");
        Adjust.setAttribution(a);
        assertEquals(2, ABTest.getCode());
        assertEquals(12, ABTest.getVersionCode());
        // The same attribution object goes to UnityFirebase, is tracked in TA as
        // adjust_attribution, and is told to the game as JSON holding network, adgroup and
        // creative.
        assertSame(a, UnityFirebase.attribution);
        assertEquals("Facebook", ta("adjust_attribution").get(0).optString("network"));
        assertTrue(game().contains("onDataDidChange(\"attr\", \"{\"network\":\"Facebook\",\"adgroup\":\"xx_abtest_b12\",\"creative\":\"c1\"}\")"));
    }

    @Test
    public void theABCodeIsSetOnceAndEmptyAttributionKeepsZero() {
        launch();
        // The code is undefined before any attribution. An Organic one with an empty adgroup sets
        // it to 0, and once set, a later adgroup with an abtest suffix leaves code and version at
        // 0.
        assertTrue(ABTest.isUndefined());
        Adjust.setAttribution(attribution("Organic", "", null));
        assertFalse(ABTest.isUndefined());
        assertEquals(0, ABTest.getCode());
        Adjust.setAttribution(attribution("Facebook", "xx_abtest_a7", "xx_abtest_b12"));
        assertEquals(0, ABTest.getCode());
        assertEquals(0, ABTest.getVersionCode());
    }

    @Test
    public void purchaseStartFailureAndSuccessAreTracked() throws Exception {
        launch();
        // Prices are in micros: 4990000 becomes pay_amount 4.99. The transaction id ends with the
        // sku, here -gems.
        UnityIap.setSkuDetails("gems", 4990000, "USD");
        UnityIap.getInstance().purchase("gems");
        JSONObject start = ta("recharge").get(0);
        assertEquals("gems", start.getString("pay_reason"));
        assertTrue(start.getBoolean("is_first_pay"));
        assertTrue(start.getString("transaction_id").endsWith("-gems"));
        assertEquals("USD", start.getString("pay_type"));
        assertEquals(4.99, start.getDouble("pay_amount"), 0);
        // The purchase is not completed, so after idle() a recharge_fail with the same transaction
        // id is tracked.
        idle();
        assertEquals(start.getString("transaction_id"), ta("recharge_fail").get(0).getString("transaction_id"));

        // This time the purchase completes. is_first_pay stays true because the first attempt
        // failed, total_revenue grows by 4.99, and Adjust gets a revenue event with token pu9chs,
        // the amount and the order id.
        UnityIap.getInstance().purchase("gems");
        UnityIap.getInstance().completePurchaseForTest("gems", "GPA.1", 4990000, "USD");
        idle();
        JSONObject success = ta("recharge_success").get(0);
        assertEquals(ta("recharge").get(1).getString("transaction_id"), success.getString("transaction_id"));
        assertEquals(4.99, success.getDouble("pay_amount"), 0);
        assertTrue(success.getBoolean("is_first_pay"));
        assertEquals(1, ta("recharge_fail").size());
        assertEquals(4.99, TA.userAdds.get("total_revenue"), 1e-9);
        AdjustEvent revenue = Adjust.events.get(Adjust.events.size() - 1);
        assertEquals("pu9chs", revenue.eventToken);
        assertEquals(4.99, revenue.revenue, 0);
        assertEquals("GPA.1", revenue.orderId);

        // Coins has no sku details, so its recharge has no pay_amount, and after a success
        // is_first_pay is false.
        UnityIap.getInstance().purchase("coins");
        assertFalse(ta("recharge").get(2).getBoolean("is_first_pay"));
        assertFalse(ta("recharge").get(2).has("pay_amount"));
    }

    @Test
    public void onlyThePendingSkuIsTrackedAndOnlyOnce() {
        launch();
        // Completing coins while gems is pending tracks no recharge_success, yet Adjust still gets
        // its revenue event with order GPA.2. Completing gems twice with one order id gives one
        // success, no failure, and adds 0.99 to total_revenue once.
        UnityIap.getInstance().purchase("gems");
        UnityIap.getInstance().completePurchaseForTest("coins", "GPA.2", 990000, "USD");
        assertTrue(ta("recharge_success").isEmpty());
        assertEquals("GPA.2", Adjust.events.get(Adjust.events.size() - 1).orderId);
        UnityIap.getInstance().completePurchaseForTest("gems", "GPA.3", 990000, "USD");
        UnityIap.getInstance().completePurchaseForTest("gems", "GPA.3", 990000, "USD");
        idle();
        assertEquals(1, ta("recharge_success").size());
        assertTrue(ta("recharge_fail").isEmpty());
        assertEquals(0.99, TA.userAdds.get("total_revenue"), 1e-9);
    }

    @Test
    public void adsAreTrackedAndTheirRevenueReported() {
        UnityPlayerNativeActivity activity = launch();
        // The banner shown at launch gets no ad_show in TA, but it reports 0.002 of revenue to
        // Adjust and an ad_impression to Firebase.
        assertTrue(ta("ad_show").isEmpty()); // the banner
        assertEquals(0.002, Adjust.adRevenues.get(0).revenue, 0);
        assertTrue(UnityFirebase.events.get(0).startsWith("ad_impression banner"));

        // The interstitial tracks ad_show, reports 0.01 of revenue, and sets playing_ad_id as a TA
        // super property while it plays. Clicking child 0 tracks ad_click, and closing through
        // child 1 removes playing_ad_id.
        activity.showGameInterstitialAd("pause", "tok");
        ViewGroup ad = (ViewGroup) ADSupport.getInstance(activity).getPlaceholder("interstitial");
        assertEquals("interstitial", ta("ad_show").get(0).optString("ad_format"));
        assertTrue(TA.superProperties.has("playing_ad_id"));
        assertEquals(0.01, Adjust.adRevenues.get(1).revenue, 0);
        assertTrue(UnityFirebase.events.get(1).startsWith("ad_impression interstitial"));
        ad.getChildAt(0).performClick();
        assertEquals("interstitial", ta("ad_click").get(0).optString("ad_format"));
        ad.getChildAt(1).performClick();
        assertFalse(TA.superProperties.has("playing_ad_id"));
    }

    @Test
    public void theIPCountryReachesAdsStatsAndTAAndMediationStartsOnce() throws Exception {
        // The IP country DE, set before launch, reaches UnitySta, DGAdUtils and TA's country_code,
        // and Adjust's google_dma sharing gets eea "1".
        MeltenoSta.setCountry("DE");
        UnityPlayerNativeActivity activity = launch();
        assertEquals("DE", UnitySta.getCountryCode());
        assertEquals("DE", DGAdUtils.getCountryCode());
        assertEquals("DE", TA.superProperties.getString("country_code"));
        assertEquals("1", Adjust.thirdPartySharings.get(0).granularOptions.get("google_dma").get("eea"));
        assertTrue(TA.autoTrack);

        // A later onIP with an empty country keeps DE, and ecpm loading, started at launch, is not
        // started again.
        activity.onIP("127.0.0.1", "", false);
        assertEquals("DE", UnitySta.getCountryCode());
        assertEquals("DE", DGAdUtils.getCountryCode());
        assertEquals("DE", TA.superProperties.getString("country_code"));
        assertEquals(1, count(ADSupport.CALLS, "ADSupport loadEcpm"));
    }

    @Test
    public void dmaUsesTheIPCountryElseTheDevices() {
        // There is no IP country at launch, so DMA uses the SIM country fr, giving eea "1". The
        // later IP country US sends a second sharing with eea "0".
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        UnityPlayerNativeActivity activity = launch(); // no IP country
        activity.onIP("127.0.0.1", "US", false);
        List<String> eea = new ArrayList<>();
        for (int i = 0; i < Adjust.thirdPartySharings.size(); i++)
            eea.add(Adjust.thirdPartySharings.get(i).granularOptions.get("google_dma").get("eea"));
        assertEquals(Arrays.asList("1", "0"), eea);
    }

    @Test
    public void pushContentIsTrackedOnLaunchAndOnNewIntent() {
        // A push extra in the launch intent tracks resume_by_push with resume_type launch. A new
        // intent with the extra tracks resume, and one without it adds nothing.
        launch(new Intent(Intent.ACTION_MAIN).putExtra(SHNotification.PUSH_CONTENT, "p1"));
        assertEquals("launch", ta("resume_by_push").get(0).optString("resume_type"));
        assertEquals("p1", ta("resume_by_push").get(0).optString("push_content"));
        assertTrue(TA.superProperties.has("is_push_enabled"));

        controller.newIntent(new Intent().putExtra(SHNotification.PUSH_CONTENT, "p2"));
        assertEquals("resume", ta("resume_by_push").get(1).optString("resume_type"));
        assertEquals("p2", ta("resume_by_push").get(1).optString("push_content"));
        controller.newIntent(new Intent());
        assertEquals(2, ta("resume_by_push").size());
    }

    @Test
    public void pushEnabledIsSetOnTheFirstResumeAndOnceMoreAfterAStop() {
        launch();
        // is_push_enabled is set on the first resume. A pause and resume does not set it again,
        // the first stop and restart sets it a second time, and a further cycle leaves the count
        // at 2.
        assertEquals(1, count(TA.calls, "setSuperProperties {\"is_push_enabled\""));
        controller.pause().resume();
        assertEquals(1, count(TA.calls, "setSuperProperties {\"is_push_enabled\""));
        controller.pause().stop().restart().start().resume();
        assertEquals(2, count(TA.calls, "setSuperProperties {\"is_push_enabled\""));
        controller.pause().stop().restart().start().resume();
        assertEquals(2, count(TA.calls, "setSuperProperties {\"is_push_enabled\""));
    }

    @Test
    public void shareSaysWhetherFacebookIsInstalled() {
        UnityPlayerNativeActivity activity = launch();
        // share starts a chooser wrapping ACTION_SEND with the text. It tells the game false at
        // first and true once a package named UnityShare.FACEBOOK_PACKAGE is installed through the
        // shadow package manager.
        UnityShare.share("Play Block Merge");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Play Block Merge", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(game().contains("onUnityShareResult(false)"));

        PackageInfo fb = new PackageInfo();
        fb.packageName = UnityShare.FACEBOOK_PACKAGE;
        fb.applicationInfo = new ApplicationInfo();
        fb.applicationInfo.packageName = fb.packageName;
        shadowOf(activity.getPackageManager()).installPackage(fb);
        UnityShare.share("again");
        assertTrue(game().contains("onUnityShareResult(true)"));
    }
}
