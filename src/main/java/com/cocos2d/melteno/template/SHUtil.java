package com.cocos2d.melteno.template;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class SHUtil {

    /** API 28+: lets the window reach into the display cutout on the short edges, or not. */
    public static void enableDisplayCutout(Activity activity, boolean enable) {
        // layoutInDisplayCutoutMode exists from API 28 on; below that the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = enable
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // The attributes must be set back on the window, because changing lp alone has no
            // effect.
            activity.getWindow().setAttributes(lp);
        }
    }
}
