/*
 * Checks how the app drives MeltenoGameShow and its local interstitial. Caching and enabling
 * follow the Adjust attribution network, the game's callbacks arrive on the main thread, and shown
 * or clicked items with an adjust_tracker send Adjust impression and click URLs. The @Before seeds
 * a server config with two interstitial items, only the first carrying a tracker and creative,
 * sets the advertising id, and clears MeltenoGameShow's call log and sNext. Tests then set
 * attributions through Adjust.setAttribution and compare MeltenoGameShow.CALLS, the game's
 * messages and Adjust.trackedUrls.
 */
package com.ixnotia.android.colorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.degoo.diguogameshow.FGAppItem;
import com.degoo.diguogameshow.FGHelper;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.raldefen.android.common.support.ADSupport;
import com.zenbevio.melteno.LocalConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

public class GameShowTest extends AppHarness {
    /**
     * Expected URL pieces: the campaign is the package name, and adgroup= is followed by the
     * placement, interstitial or banner. DEVICE_IDS leaves every id empty except gps_adid, which
     * carries the gaid-1 set in serverAnswers.
     */
    private static final String CAMPAIGN_ADGROUP = "?campaign=block.merge.free.puzzle&adgroup=";
    private static final String DEVICE_IDS = "&idfa=&idfv=&gps_adid=gaid-1&android_id=&fire_adid=";

    @Before
    public void serverAnswers() throws Exception {
        MeltenoGameShow.setInterstitialEnable(true);
        // Reset by reflection so each test starts from the same item. In the two-round test, only
        // the first round's item sends URLs.
        field(null, MeltenoGameShow.class, "sNext", 0);
        MeltenoGameShow.CALLS.clear();
        FGHelper.setGoogleAdId("gaid-1");
        MeltenoGameShow.setServerConfig(new JSONObject("{game_function_settings:{local_cb_interstitial:true},"
                + "interstitial_items:[{name:a,adjust_tracker:trk1,adjust_creative:'cr 1'},{name:b}]}"));
    }

    private static AdjustAttribution attr(String network) {
        AdjustAttribution a = new AdjustAttribution();
        a.network = network;
        return a;
    }

    /**
     * Entries in CALLS are prefixed with "MeltenoGameShow ", so called("start") looks for
     * "MeltenoGameShow start".
     */
    private static boolean called(String call) {
        return MeltenoGameShow.CALLS.contains("MeltenoGameShow " + call);
    }

    /**
     * Sets a field by reflection and returns its old value so callers can restore it. A null owner
     * means a static field.
     */
    private static Object field(Object owner, Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(owner);
        f.set(owner, value);
        return old;
    }

    /** Sets localconfig.json's "test" object to {key: true} and returns the one it replaced. */
    private static Object testSwitch(String key) throws Exception {
        return field(LocalConfig.getInstance(), LocalConfig.class, "testJson", new JSONObject().put(key, true));
    }

    @Test
    public void localInterstitialWaitsForAttributionThenFollowsIt() {
        // Launch starts the game show, but nothing is cached or disabled until an attribution
        // arrives.
        UnityPlayerNativeActivity activity = launch();
        assertTrue(called("start"));
        assertFalse(called("cacheInterstitial"));
        assertFalse(called("setInterstitialEnable false"));

        // A non-organic network caches the interstitial, and a later Organic one disables it, so
        // attribution switches it both ways.
        Adjust.setAttribution(attr("Facebook"));
        assertTrue(called("cacheInterstitial"));
        assertTrue(activity.hasMeltenoInterstitial());

        Adjust.setAttribution(attr("Organic"));
        assertTrue(called("setInterstitialEnable false"));
        assertFalse(activity.hasMeltenoInterstitial());
    }

    @Test
    public void localInterstitialTellsTheGameAndAdjust() {
        UnityPlayerNativeActivity activity = launch();
        Adjust.setAttribution(attr("Facebook"));
        int before = game().size();
        // With the reward flag set, closing also tells the game videoDismiss(2). Child 0 of the
        // placeholder is clicked as the ad and child 1 as its close.
        activity.setWillShowRewardInterstitial(true);
        activity.showMeltenoInterstitial("p1");
        ViewGroup ad = (ViewGroup) ADSupport.getInstance(activity).getPlaceholder(ADSupport.MELTENO_INTERSTITIAL);
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        idle();

        // The close reports an empty placement, unlike show and click, which carry "p1".
        assertEquals(Arrays.asList("interstitialDidShow(\"p1\")", "interstitialDidClick(\"p1\")",
                "interstitialDidClose(\"\")", "videoDismiss(2)"),
                game().subList(before, game().size()));
        // Item a's tracker trk1 gives an impression URL on show and a click URL on click. Its
        // creative "cr 1" is URL-encoded to cr%201.
        assertEquals(Arrays.asList(
                "https://view.adjust.com/impression/trk1" + CAMPAIGN_ADGROUP + "interstitial&creative=cr%201" + DEVICE_IDS,
                "https://app.adjust.com/trk1" + CAMPAIGN_ADGROUP + "interstitial&creative=cr%201" + DEVICE_IDS), Adjust.trackedUrls);
    }

    @Test
    public void gameShowBannerDisplayAndClickSendAdjustUrls() throws Exception {
        launch();
        FGAppItem item = new FGAppItem();
        item.adjust_tracker = "trk2";
        item.adjust_creative = "c2";
        // Banner items go through the same URL building, with adgroup=banner and their own tracker
        // and creative.
        MeltenoGameShow.deliver("didDisplayBanner", "b1", item);
        MeltenoGameShow.deliver("didClickBanner", "b1", item);
        assertEquals(Arrays.asList("https://view.adjust.com/impression/trk2" + CAMPAIGN_ADGROUP + "banner&creative=c2" + DEVICE_IDS,
                "https://app.adjust.com/trk2" + CAMPAIGN_ADGROUP + "banner&creative=c2" + DEVICE_IDS), Adjust.trackedUrls);
    }

    @Test
    public void serviceEventsReachTheGameOnTheUiThread() throws Exception {
        launch();
        int before = game().size();
        // The events are delivered from a worker thread. After join, none has reached the game
        // yet, because each is posted to the main looper. idle() then delivers all six in order.
        Thread t = new Thread(() -> {
            try {
                MeltenoGameShow.deliver("didDisplayStartInterstitial", "s1");
                MeltenoGameShow.deliver("didClickStartInterstitial", "s1");
                MeltenoGameShow.deliver("didDisplayStickee", "k1");
                MeltenoGameShow.deliver("didClickStickee", "k1");
                MeltenoGameShow.deliver("didDisplayMore", "m1");
                MeltenoGameShow.deliver("didRefreshMore", 3L, 1L);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        t.join();
        assertEquals(before, game().size());
        idle();
        assertEquals(Arrays.asList("startInterstitialDidShow(\"s1\")", "startInterstitialDidClick(\"s1\")",
                "stickeeDidShow(\"k1\")", "stickeeDidClick(\"k1\")", "moreDidShow(\"m1\")", "moreDidRefresh(3, 1)"),
                game().subList(before, game().size()));

        // shouldDisplayMore answers at once: false before a non-organic attribution, true after.
        assertEquals(false, MeltenoGameShow.deliver("shouldDisplayMore"));
        Adjust.setAttribution(attr("Facebook"));
        assertEquals(true, MeltenoGameShow.deliver("shouldDisplayMore"));
    }

    @Test
    public void attributionBeforeTheGameShowStartsIsOnlyRecordedAndTheLaunchActsOnIt() throws Exception {
        // Clearing sInited puts the game show back in its not-started state. getApplication starts
        // only the Application, so the attribution arrives before any activity: it is told to the
        // game and stored in PENDING, but nothing is cached until the launch acts on it.
        field(null, MeltenoGameShow.class, "sInited", false);
        RuntimeEnvironment.getApplication(); // the app starts before its activity
        Adjust.setAttribution(attr("Facebook"));
        assertTrue(game().contains("onDataDidChange(\"attr\", \"{\"network\":\"Facebook\"}\")"));
        assertEquals("Facebook", MeltenoGameShow.PENDING.get("network"));
        assertFalse(called("cacheInterstitial"));

        UnityPlayerNativeActivity activity = launch();
        assertTrue(called("cacheInterstitial"));
        assertTrue(activity.hasMeltenoInterstitial());
    }

    @Test
    public void organicUsersGetNoLocalInterstitialNorMoreUnlessTheNonOrganicSwitch() throws Exception {
        UnityPlayerNativeActivity activity = launch();
        // The Non-Organic test switch makes an Organic attribution count as non-organic. Once the
        // saved test object is restored, the same Organic attribution turns both the interstitial
        // and More off.
        Object saved = testSwitch("Non-Organic");
        try {
            Adjust.setAttribution(attr("Organic"));
            assertTrue(activity.hasMeltenoInterstitial());
            assertEquals(true, MeltenoGameShow.deliver("shouldDisplayMore"));
        } finally {
            field(LocalConfig.getInstance(), LocalConfig.class, "testJson", saved);
        }
        Adjust.setAttribution(attr("Organic"));
        assertFalse(activity.hasMeltenoInterstitial());
        assertEquals(false, MeltenoGameShow.deliver("shouldDisplayMore"));
    }

    @Test
    public void itemWithoutTrackerSendsNoUrlAndTheRewardComesOnce() {
        UnityPlayerNativeActivity activity = launch();
        Adjust.setAttribution(attr("Facebook"));
        activity.setWillShowRewardInterstitial(true);
        // Two show, click and close rounds. Only two URLs are tracked because the second round's
        // item has no tracker. videoDismiss(2) appears once, although both rounds close with the
        // reward flag set only once before the loop.
        for (int i = 0; i < 2; i++) {
            activity.showMeltenoInterstitial("p" + i);
            ViewGroup ad = (ViewGroup) ADSupport.getInstance(activity).getPlaceholder(ADSupport.MELTENO_INTERSTITIAL);
            ad.getChildAt(0).performClick();
            ad.getChildAt(1).performClick();
            idle();
        }
        assertEquals(2, Adjust.trackedUrls.size());
        assertTrue(game().contains("interstitialDidClick(\"p1\")"));
        assertEquals(1, Collections.frequency(game(), "videoDismiss(2)"));
    }
}
