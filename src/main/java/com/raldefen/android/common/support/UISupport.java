package com.raldefen.android.common.support;

import android.view.View;
import android.view.ViewGroup;

/** Keeps the activity's main view and puts the screen in sticky immersive full screen. */
public class UISupport {
    private static final UISupport sInstance = new UISupport();

    /**
     * Null until setMainView runs; hideSystemUI does nothing while it is.
     */
    private ViewGroup mMainView;

    public static UISupport getInstance() {
        return sInstance;
    }

    public void setMainView(ViewGroup mainView) {
        mMainView = mainView;
    }

    /** Hides the status and navigation bars on the main view, once one is set. */
    public void hideSystemUI() {
        if (mMainView != null) {
            // The LAYOUT_ flags lay content out as if the bars were absent, so it does not jump
            // when they hide. With IMMERSIVE_STICKY, a swipe shows the bars briefly and they hide
            // again by themselves.
            mMainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
