// Stand-in for the cross-promotion service's device helper (not served here): the advertising id is
// only what a run or test hands in (setGoogleAdId), none by default. Prints each call and keeps it in CALLS.
package com.degoo.diguogameshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cocos2d.melteno.template.Utils;
import com.melteno.common.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class FGHelper {
    public static final List<String> CALLS = new ArrayList<>();
    private static String sGoogleAdId;
    private static FGHelperDelegate sDelegate;

    /** Run/test: the advertising id the device would give (null: none). */
    public static void setGoogleAdId(String id) {
        sGoogleAdId = id;
    }

    public static void setDelegate(FGHelperDelegate delegate) {
        MeltenoGameShow.log(CALLS, "FGHelper setDelegate", delegate.getClass().getSimpleName());
        sDelegate = delegate;
    }

    /** Answers on the main looper with the handed-in id, or null. */
    public static void getGoogleAdId(Context context, FGOnDeviceIdsRead callback) {
        MeltenoGameShow.log(CALLS, "FGHelper getGoogleAdId");
        new Handler(Looper.getMainLooper()).post(() -> callback.onGoogleAdIdRead(sGoogleAdId));
    }

    public static String getCountryCode() {
        return DeviceUtil.getCountryCode(Utils.getContext());
    }
}
