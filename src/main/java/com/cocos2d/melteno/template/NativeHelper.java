package com.cocos2d.melteno.template;

/**
 * Holds only the enum that doPresentAnimation takes.
 */
public class NativeHelper {

    /** How a native ad comes on screen (doPresentAnimation). */
    public enum NativeAnimation {
        NONE,
        FADE_IN,
        SLIDE_IN
    }
}
