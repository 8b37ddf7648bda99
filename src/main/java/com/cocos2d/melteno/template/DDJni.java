package com.cocos2d.melteno.template;

import com.melteno.common.util.AppUtil;
import com.zenbevio.melteno.LocalConfig;

/**
 * Static entry points for the game side; each reads from LocalConfig or the application context.
 */
public class DDJni {

    /** A test switch of localconfig.json's "test" object; off when missing. */
    public static boolean isTestOn(String key) {
        return LocalConfig.getTestConfigValue(key);
    }

    /** The manifest versionCode of the app. */
    public static int getAppVersionCode() {
        // Needs Utils.setContext to have run first, since the package info is read through
        // Utils.getContext().
        return AppUtil.getPackageInfo(Utils.getContext()).versionCode;
    }
}
