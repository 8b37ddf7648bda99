package com.ixnotia.admediation;

import android.graphics.Point;

import com.ixnotia.admediation.common.DGAdConstant;

/**
 * Banner view settings; only the banner size (dp) is kept here.
 */
public class DGAdBannerView {

    /**
     * Defaults to DGAdConstant's size. setBannerSize keeps the given Point object itself, so later
     * changes to that Point show here.
     */
    private static Point sBannerSize = new Point(DGAdConstant.BANNER_WIDTH, DGAdConstant.BANNER_HEIGHT);

    public static void setBannerSize(Point size) {
        sBannerSize = size;
    }

    public static Point getBannerSize() {
        return sBannerSize;
    }
}
