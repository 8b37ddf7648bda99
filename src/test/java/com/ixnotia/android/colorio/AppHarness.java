package com.ixnotia.android.colorio;

import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.degoo.diguogameshow.FGHelper;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoSta;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melteno.billing.UnityIap;
import com.melteno.sdk.TA;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Launches the app as Android does; the stand-ins' server answers start empty for every test. The
 * Application starts lazily, at launch(), so it starts after that reset.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppHarness {

    /**
     * Runs before every test and, with the lazy Application, before launch() creates it. Each
     * test's app start therefore sees no recorded game messages, no server config, an empty
     * country and no advertising id.
     */
    @Before
    public void resetStandIns() {
        Cocos2dxHelper.messages.clear();
        Adjust.reset();
        TA.reset();
        FirebaseRemoteConfig.reset();
        UnityIap.reset();
        MeltenoGameShow.setServerConfig(null);
        MeltenoSta.setCountry("");
        FGHelper.setGoogleAdId(null);
    }

    /**
     * Set by every launch(). Tests drive pause, resume, configuration changes and new intents
     * through it, always on the most recently launched activity.
     */
    protected ActivityController<UnityPlayerNativeActivity> controller;

    /** The launcher activity through create, start and resume, then posted work. */
    protected UnityPlayerNativeActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected UnityPlayerNativeActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume. idle() then runs the work
        // those callbacks posted to the main looper, so the assertions see its effects.
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** What the game was told, e.g. "onBannerShown(null, null)". */
    protected static List<String> game() {
        return Cocos2dxHelper.messages;
    }
}
