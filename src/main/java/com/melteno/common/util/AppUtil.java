/*
 * Static helpers that read facts about the running app from the Android framework: whether a
 * package is installed, the app's display label, its debuggable flag, the current process name and
 * its own PackageInfo. Each method queries PackageManager, ApplicationInfo or ActivityManager
 * through the given Context and keeps no state between calls. Lookup failures become false, an
 * empty string or null instead of exceptions.
 */
package com.melteno.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppUtil {

    public static boolean isAppInstalled(final Context context, final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // MATCH_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so
            // those count as installed; an unknown name throws NameNotFoundException and yields
            // false.
            return context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES) != null;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppLabel(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means there is no string resource, so the plain nonLocalizedLabel is
        // used instead.
        final CharSequence appLabel =
                stringId == 0 ? applicationInfo.nonLocalizedLabel : context.getString(stringId);

        // An empty or missing label falls back to the package name.
        return !TextUtils.isEmpty(appLabel) ? appLabel.toString() : context.getPackageName();
    }

    public static boolean isAppDebuggable(final Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Nullable
    public static String getProcessName(@NonNull final Context context) {
        final int pid = android.os.Process.myPid();
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        // Returns an empty string, not null, when no running process has this pid.
        return "";
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
