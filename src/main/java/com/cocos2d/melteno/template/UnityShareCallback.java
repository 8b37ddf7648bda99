/*
 * Receives UnityShare's report: isHasFB is true when the Facebook package is installed.
 */
package com.cocos2d.melteno.template;

public interface UnityShareCallback {
    void onUnityShareResult(boolean isHasFB);
}
