/*
 * Starts the share chooser from the current activity when there is one, else from the application
 * context, then passes the Facebook check to sUnityShareCallback if one is set.
 */
package com.cocos2d.melteno.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melteno.common.util.AppUtil;

/** The game's share: a system share sheet for the text, then whether Facebook is installed. */
public class UnityShare {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static UnityShareCallback sUnityShareCallback;

    public static void share(String text) {
        Activity activity = Utils.getActivity();
        Context context = activity != null ? activity : Utils.getContext();
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        if (activity == null) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // Reported as soon as the chooser starts, not when the user finishes sharing.
        if (sUnityShareCallback != null) {
            sUnityShareCallback.onUnityShareResult(AppUtil.isAppInstalled(context, FACEBOOK_PACKAGE));
        }
    }
}
