/*
 * Converts between dp and pixels using the display density.
 */
package com.ixnotia.admediation.common;

import android.content.Context;

/**
 * dp / pixel conversions from the context's DisplayMetrics.
 */
public class DGAdDips {

    public static float dipsToFloatPixels(float dips, Context context) {
        return dips * context.getResources().getDisplayMetrics().density;
    }

    public static int dipsToIntPixels(float dips, Context context) {
        // Adds 0.5 before truncating, which rounds half up for positive values: 10 dp at density
        // 2.75 is 27.5, giving 28.
        return (int) (dipsToFloatPixels(dips, context) + 0.5f);
    }

    public static int screenWidthAsIntDips(Context context) {
        // Truncates: 1080 px at density 2.75 is 392.7 dp, returned as 392.
        return (int) (context.getResources().getDisplayMetrics().widthPixels
                / context.getResources().getDisplayMetrics().density);
    }
}
