package com.cocos2d.melteno.template;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixnotia.android.Res;

/** Notification channel, push content of a notification's launch intent, and the local switch. */
public class SHNotification {
    /** The intent extra holding a notification's push content. */
    public static final String PUSH_CONTENT = "push_content";

    /**
     * Set only through switchNotification; it starts off.
     */
    private static boolean sNotificationOn = false;

    /** API 26+: creates the app's default channel (id and name from the app's strings). */
    public static void createNotificationDefaultChannel(Context context) {
        // Channels exist from API 26 on, so older versions skip this and nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    context.getString(Res.string.default_notification_channel_id),
                    context.getString(Res.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Re-creating a channel with the same id does not add a second one, so this may run on
            // every launch.
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** The push content the intent carries, or null. */
    public static String getContent(Intent intent) {
        // Null when the extra is missing; the intent itself must not be null.
        return intent.getStringExtra(PUSH_CONTENT);
    }

    /** Whether the system lets the app post notifications (always before API 24). */
    public static boolean isNotificationSysOn(Context context) {
        // areNotificationsEnabled exists from API 24 on; older versions count as on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    /** Local notifications on (app in the background) or off (app in front). */
    public static void switchNotification(boolean on) {
        sNotificationOn = on;
    }
}
