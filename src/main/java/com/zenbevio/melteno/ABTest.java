/*
 * Keeps the user's A/B group code and build code in UserPrefs and reports the group to analytics.
 * parseABCode and parseBuildCode turn a list of strings into a group (1 for A, 2 for B, 0 for
 * none) and a trailing number. setABCode stores them only when no code exists yet, while
 * updateCode overwrites them and reports the group through UnityAdjust. A separate remote-config
 * group string is logged by ackGroup, which leaves a flag that hasAckGroup reads.
 */
package com.zenbevio.melteno;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cocos2d.melteno.template.DDJni;
import com.melteno.common.UserPrefs;
import com.cocos2d.melteno.template.UnityFirebase;
import com.cocos2d.melteno.template.Utils;
import com.ixnotia.admediation.common.DGAdUtils;

/**
 * ab测试成员
 */

public class ABTest {

    public static final String kRemoteABCode = "ab_code"; // 远程配置key
    public static final String ACK_GROUP = "ack_group";//used for user property, user event.
    private static final String prefsABCode = "ABTest_ab_code";
    private static final String prefsABVersionCode = "ABTest_ab_build";
    /**
     * Guards the preference reads and writes of the code methods, so the check-then-write in
     * updateCode or setABCode is not interleaved with another; the ack group flag is not guarded.
     */
    public static final Object sLock = new Object();
    private static final String abtest_a = "abtest_a";
    private static final String abtest_b = "abtest_b";

    /**
     * @return 0 未设置. 1 A, 2 B
     */
    public static int parseABCode(String[] list) {
        for (int i = 0; i < list.length; i++) {
            if (TextUtils.isEmpty(list[i])) {
                continue;
            }

            // Lower-casing makes the match case-insensitive. Within one string the A marker wins
            // over B, and the first string with either marker decides, e.g. {"", "X_ABTEST_B"}
            // gives 2.
            String value = list[i].toLowerCase();
            if (value.contains(abtest_a)) {
                return 1;
            } else if (value.contains(abtest_b)) {
                return 2;
            }
        }
        return 0;
    }

    public static int parseBuildCode(String[] list) {
        for (int i = 0; i < list.length; i++) {
            if (TextUtils.isEmpty(list[i])) {
                continue;
            }

            String value = list[i].toLowerCase();
            int prefixLength = 0;
            int j = value.indexOf(abtest_a);
            if (j >= 0) {
                prefixLength = abtest_a.length();
            } else {
                j = value.indexOf(abtest_b);
                if (j >= 0) {
                    prefixLength = abtest_b.length();
                }
            }

            // Reads the digits right after the marker, e.g. "abtest_a12x" gives 12; a marker
            // followed by no digits returns 0 without looking at later strings.
            if (j >= 0) {
                j += prefixLength;
                int code = 0;
                for (; j < value.length(); ++j) {
                    char c = value.charAt(j);
                    if (!Character.isDigit(c)) {
                        break;
                    }
                    code = code * 10 + Character.digit(c, 10);
                }
                return code;
            }
        }
        return 0;
    }

    public static boolean isUndefined() {
        synchronized (sLock) {
            return UserPrefs.contains(prefsABCode) == false;
        }
    }

    public static int getCode() {
        synchronized (sLock) {
            // 0 comes back when nothing is stored, matching parseABCode's unset value.
            return UserPrefs.getIntegerForKey(prefsABCode, 0);
        }
    }

    public static int getVersionCode() {
        synchronized (sLock) {
            return UserPrefs.getIntegerForKey(prefsABVersionCode, 0);
        }
    }

    public static int getRemoteCode() {
        return (int) RemoteConfig.getLong(kRemoteABCode);
    }

    public static void updateCode(int abCode, int versionCode) {
        synchronized (sLock) {
            // Writes only on change, but the UnityAdjust event below fires on every call, even
            // when the stored values already match.
            if (UserPrefs.contains(prefsABCode) == false
                    || UserPrefs.getIntegerForKey(prefsABCode, 0) != abCode) {
                UserPrefs.setIntegerForKey(prefsABCode, abCode);
            }

            if (UserPrefs.contains(prefsABVersionCode) == false
                    || UserPrefs.getIntegerForKey(prefsABVersionCode, 0) != versionCode) {
                UserPrefs.setIntegerForKey(prefsABVersionCode, versionCode);
            }

            UnityAdjust.onEventABTest(abCode);

            if (DDJni.isTestOn("abtest")) {
                DGAdUtils.toast("更新 ab_code=" + abCode + ";ab_build=" + versionCode);
            }
        }
    }

    // 设置abcode, 只设置一次
    public static void setABCode(int abCode, int versionCode) {
        synchronized (sLock) {
            // Once any code is stored, later calls change nothing, including the build code; only
            // updateCode can replace them.
            if (UserPrefs.contains(prefsABCode) == false) {
                UserPrefs.setIntegerForKey(prefsABCode, abCode);
                UserPrefs.setIntegerForKey(prefsABVersionCode, versionCode);

                if (DDJni.isTestOn("abtest")) {
                    DGAdUtils.toast("初始化 ab_code=" + abCode + ";ab_build=" + versionCode);
                }
            }
        }
    }

    public static void onAppOpen() {
    }

    public static String getGroup() {
        // The remote key is built per app, e.g. an app id "xyz" reads "xyz_group".
        String g = RemoteConfig.getString(Utils.getTrackAppId() + "_group");
        if (DDJni.isTestOn("")) {
            Log.w("FirebaseABTest", "group: " + g);
        }
        return g;
    }

    public static void ackGroup() {
        // The flag is set only after the event and user property calls inside the runnable, so
        // hasAckGroup stays false until that runnable has run.
        Utils.run(new Runnable() {
            @Override
            public void run() {
                String g = getGroup();
                Bundle p = new Bundle();
                p.putString("value", g);
                //save to firebase analytic log
                UnityFirebase.logEvent(ACK_GROUP, p);
                UnityFirebase.setUserProperty(ACK_GROUP, g);
                //save for usage check.
                UserPrefs.setBoolForKey(ACK_GROUP, true);

                if (DDJni.isTestOn("")) {
                    Log.w("FirebaseABTest", "ackGroup" + p.toString());
                }
            }
        });
    }

    public static boolean hasAckGroup() {
        return UserPrefs.getBoolForKey(ACK_GROUP, false);
    }


}
