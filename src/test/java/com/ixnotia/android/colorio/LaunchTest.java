/*
 * Launches the app once and checks the view tree. The last child of the content view must be a
 * RelativeLayout whose first child holds ADSupport's banner placeholder at width 320, and the game
 * must have been told the banner showed.
 */
package com.ixnotia.android.colorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raldefen.android.common.support.ADSupport;

import org.junit.Test;

public class LaunchTest extends AppHarness {

    @Test
    public void launchPutsTheAdLayoutWithTheBannerInTheContentView() {
        UnityPlayerNativeActivity activity = launch();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad layout is expected as the content view's last child, after the game's own views.
        View last = content.getChildAt(content.getChildCount() - 1);
        assertTrue(last instanceof RelativeLayout);
        ViewGroup bannerContainer = (ViewGroup) ((ViewGroup) last).getChildAt(0);
        View banner = ADSupport.getInstance(activity).getPlaceholder("banner");
        assertNotNull(banner);
        assertSame(bannerContainer, banner.getParent());
        assertEquals(320, bannerContainer.getLayoutParams().width);
        assertTrue(game().contains("onBannerShown(null, null)"));
    }
}
