// Stand-in for the Google Mobile Ads SDK's AdSize (not served here): the anchored adaptive banner
// size, its height computed from the width as clamp(round(widthDp * 0.15), 50, 90) dp. Prints each
// call and keeps it in CALLS.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdSize {
    public static final List<String> CALLS = new ArrayList<>();
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        AdSize size = new AdSize(widthDp, Math.max(50, Math.min(90, Math.round(widthDp * 0.15f))));
        String line = "AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize " + widthDp + " -> " + size.width + "x" + size.height;
        CALLS.add(line);
        System.out.println(line);
        return size;
    }

    /** In dp. */
    public int getWidth() {
        return width;
    }

    /** In dp. */
    public int getHeight() {
        return height;
    }
}
