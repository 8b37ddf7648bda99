/*
 * Drives the app through launches under Robolectric to check the consent dialog, the privacy
 * policy dialog, remote config reads and the ad debug switch. Each test seeds server answers
 * through static setters such as MeltenoGameShow.setServerConfig or
 * FirebaseRemoteConfig.setServerValues before launch(), because the Application only starts inside
 * launch() and reads them then. Results are read back from ShadowDialog's record of shown dialogs,
 * from the messages the game was told, and from static fields reached by reflection.
 */
package com.ixnotia.android.colorio;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import com.cocos2d.melteno.template.UnityFirebase;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.admediation.common.DGAdAssert;
import com.ixnotia.admediation.common.DGAdConsentDialog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.DGFirebaseRemoteConfig;
import com.ixnotia.android.SpreadPrivacyPolicy;
import com.zenbevio.melteno.ABTest;
import com.zenbevio.melteno.LocalConfig;
import com.zenbevio.melteno.UnitySta;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ConsentConfigTest extends AppHarness {

    /**
     * Builds the server config the consent logic reads: ad_cmp_on switches consent on and
     * ad_cmp_continues_times limits how many launches show it. For example, cmp(true, 2) gives
     * {"game_function_settings":{"ad_cmp_on":true,"ad_cmp_continues_times":2}}.
     */
    private static void cmp(boolean on, int times) throws Exception {
        MeltenoGameShow.setServerConfig(new JSONObject().put("game_function_settings",
                new JSONObject().put("ad_cmp_on", on).put("ad_cmp_continues_times", times)));
    }

    /** The consent dialogs shown so far (each once). */
    private static long consents() {
        // distinct() makes the same dialog object count once, and the AlertDialog filter keeps
        // only dialogs of the type the consent dialog is cast to.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).distinct().count();
    }

    private static TextView text(Dialog d, int id) {
        return d.findViewById(id);
    }

    @Test
    public void consentShowsWithLinksAndOkKeepsItAway() throws Exception {
        // Two allowed launches, so this first launch shows the dialog.
        cmp(true, 2);
        launch();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Your privacy", text(d, block.merge.free.puzzle.R.id.content_title).getText().toString());
        Spanned s = (Spanned) text(d, block.merge.free.puzzle.R.id.content_text).getText();
        // The body text must carry exactly two clickable links, and the check below assumes
        // links[0] is the Terms of Service span and the other is the Privacy Policy one.
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            assertEquals(s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString(),
                    link == links[0] ? "Terms of Service" : "Privacy Policy");
            // Each link opens a SpreadPrivacyPolicy dialog over the consent dialog. Dismissing it
            // before the next pass keeps getLatestDialog pointing at the dialog the next link
            // opens.
            link.onClick(text(d, block.merge.free.puzzle.R.id.content_text));
            Dialog pp = ShadowDialog.getLatestDialog();
            assertTrue(pp instanceof SpreadPrivacyPolicy && pp.isShowing());
            pp.dismiss();
        }

        assertEquals("OK", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The click's effects are posted to the main looper, so idle() must run before checking
        // that the dialog closed and that the game got the result true.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertTrue(game().contains("onConsentDismissWithResult(true)"));
        // After OK, DGAdConsentDialog's static contentView, read by reflection, must be null, so
        // no view is held once the dialog is gone.
        Field view = DGAdConsentDialog.class.getDeclaredField("contentView");
        view.setAccessible(true);
        assertNull(view.get(null));
        // With consent given, another launch within the allowed count shows no new dialog, so the
        // count stays 1.
        launch();
        assertEquals(1, consents());
    }

    // sideways, up to ad_cmp_continues_times launches, consent off
    @Test
    public void consentLaysOutSidewaysAndStopsAfterItsLaunches() throws Exception {
        cmp(true, 2);
        launch();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Portrait puts the dialog at the bottom. After switching the qualifiers to landscape and
        // sending the change through the controller, the same dialog must recenter and stay open.
        assertEquals(Gravity.BOTTOM, d.getWindow().getAttributes().gravity);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(Gravity.CENTER, d.getWindow().getAttributes().gravity);
        assertTrue(d.isShowing());

        // Three launches with ad_cmp_continues_times 2 must give only two consent dialogs.
        launch();
        launch();
        assertEquals(2, consents());
        ShadowDialog.getLatestDialog().dismiss();

        // With ad_cmp_on false, clearing ShadowDialog's record and launching again must show no
        // dialog, whatever the launch count.
        cmp(false, 5);
        ShadowDialog.reset();
        launch();
        assertEquals(0, consents());
    }

    @Test
    public void privacyPolicyShowsTheManifestUrlAndCloses() {
        UnityPlayerNativeActivity activity = launch();
        SpreadPrivacyPolicy.showPrivacyPolicy(activity);
        Dialog pp = ShadowDialog.getLatestDialog();
        assertTrue(pp.isShowing());
        assertEquals("Privacy Policy", text(pp, com.dg.admediation.R.id.pp_title_textview).getText().toString());
        WebView web = pp.findViewById(com.dg.admediation.R.id.ppWebView);
        // The WebView shadow reports the last URL the dialog's WebView was asked to load.
        assertEquals("http://localhost:8080/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        pp.findViewById(com.dg.admediation.R.id.pp_close_button).performClick();
        assertFalse(pp.isShowing());

        // Shown again, the dialog also closes on a back press.
        SpreadPrivacyPolicy.showPrivacyPolicy(activity);
        pp = ShadowDialog.getLatestDialog();
        pp.onBackPressed();
        assertFalse(pp.isShowing());
    }

    @Test
    public void remoteConfigFetchesAtFirstLaunchAndReadsPrefixedKeys() {
        // The server keys carry a blockmerge_ prefix, and DGFirebaseRemoteConfig's getters take
        // the bare name. So getLong("level", 1) reads blockmerge_level and returns 7, not the
        // default 1. ABTest.getRemoteCode returns ab_code, which has no prefix.
        Map<String, Object> server = new HashMap<>();
        server.put("blockmerge_level", 7);
        server.put("blockmerge_on", true);
        server.put("blockmerge_rate", 0.5);
        server.put("blockmerge_group", "B");
        server.put("ab_code", 2);
        FirebaseRemoteConfig.setServerValues(server);
        launch();
        assertTrue(game().contains("onRemoteConfigSuccess(true)"));
        assertEquals(7, DGFirebaseRemoteConfig.getLong("level", 1));
        assertTrue(DGFirebaseRemoteConfig.getBoolean("on", false));
        assertEquals(0.5, DGFirebaseRemoteConfig.getDouble("rate", 1), 0);
        assertEquals("B", DGFirebaseRemoteConfig.getString("group", "A"));
        assertEquals(2, ABTest.getRemoteCode());
        assertEquals("B", ABTest.getGroup());

        // The group stays unacknowledged until ackGroup. After idle(), ackGroup has set the group
        // as UnityFirebase's ack_group user property.
        assertFalse(ABTest.hasAckGroup());
        ABTest.ackGroup();
        idle();
        assertEquals("B", UnityFirebase.userProperties.get("ack_group"));
        assertTrue(ABTest.hasAckGroup());
    }

    // a failed fetch gives the caller's defaults; later launches fetch only with an acked group
    @Test
    public void remoteConfigDefaultsWithoutServerAndSkipsLaterLaunchesWithoutGroup() {
        // No server values were set, so the fetch reports false and each getter returns the
        // caller's default.
        launch();
        assertTrue(game().contains("onRemoteConfigSuccess(false)"));
        assertEquals(1, DGFirebaseRemoteConfig.getLong("level", 1));
        assertEquals("A", DGFirebaseRemoteConfig.getString("group", "A"));

        // After UnitySta.onAppOpen, the next launch counts as a later one. With no acknowledged
        // group it fetches nothing, so no onRemoteConfigSuccess message of either kind appears.
        UnitySta.onAppOpen();
        game().clear();
        launch();
        assertFalse(game().toString().contains("onRemoteConfigSuccess"));

        // Once a group is acknowledged, a later launch fetches again.
        ABTest.ackGroup();
        idle();
        launch();
        assertTrue(game().contains("onRemoteConfigSuccess(false)"));
    }

    @Test
    public void adTestSwitchTurnsOnDebugSoAssertsThrow() throws Exception {
        // The testJson object is set to {"ad": true} to turn on ad debug at launch. Because
        // LocalConfig's instance and DGAdSetting's flags are shared statics, the finally block
        // puts back the old object and clears the flags so later tests start clean.
        Field f = LocalConfig.class.getDeclaredField("testJson");
        f.setAccessible(true);
        Object old = f.get(LocalConfig.getInstance());
        f.set(LocalConfig.getInstance(), new JSONObject().put("ad", true));
        try {
            launch();
            assertTrue(DGAdSetting.isDebug());
            Field ads = DGAdSetting.class.getDeclaredField("sTestAdModel");
            ads.setAccessible(true);
            assertEquals(true, ads.get(null));
            DGAdUtils.toast("dbg");
            idle();
            assertEquals("dbg", ShadowToast.getTextOfLatestToast());
            // In debug mode, checkNotNull throws on null.
            assertThrows(NullPointerException.class, () -> DGAdAssert.checkNotNull(null, "m"));

            // With debug off, checkNotNull returns false instead of throwing and records the
            // message as an exception in UnityFirebase, so the last recorded exception carries
            // "m".
            DGAdSetting.setDebug(false);
            assertFalse(DGAdAssert.checkNotNull(null, "m"));
            assertEquals("m", UnityFirebase.exceptions.get(UnityFirebase.exceptions.size() - 1).getMessage());
        } finally {
            f.set(LocalConfig.getInstance(), old);
            DGAdSetting.setDebug(false);
            DGAdSetting.setTestAdModel(false);
            DGAdMediationManager.getInstance().enableToastDebug(false);
        }
    }
}
