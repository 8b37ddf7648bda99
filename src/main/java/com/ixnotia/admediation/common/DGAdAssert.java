/*
 * Assertion helpers that throw outside production, while in production they record the exception
 * through DGAdSetting and return false. Callers use the boolean result to bail out quietly when a
 * check fails in production.
 */
package com.ixnotia.admediation.common;

import android.os.Looper;

import com.ixnotia.admediation.DGAdSetting;

/**
 * DGAdAssert
 *
 */

public class DGAdAssert {

    /**
     * checkNotNull 检查不为空
     *
     * @param reference 判断的对象
     * @return
     */
    public static boolean checkNotNull(Object reference) {
        // Delegates with a null message, so the default text "Object can not be null." is used.
        return checkNotNull(reference, null);
    }

    /**
     * checkNotNull 检查不为空
     *
     * @param reference 判断的对象
     * @return
     */
    public static boolean checkNotNull(Object reference, String onNullMessage) {
        // Passes and returns true for any non-null reference; only null takes the record-or-throw
        // path.
        if (reference == null) {
            NullPointerException e = new NullPointerException(onNullMessage != null ? onNullMessage : "Object can not be null.");
            if (DGAdLog.isProductionEnvironment()) {
                DGAdSetting.recordException(e);
                return false;
            } else {
                throw e;
            }
        }

        return true;
    }

    /**
     * checkState
     *
     * @param expression
     * @return
     */
    public static boolean checkState(boolean expression) {
        return checkState(expression, null);
    }

    /**
     * checkState
     *
     * @param expression
     * @param onStateErrorMessage
     * @return
     */
    public static boolean checkState(boolean expression, String onStateErrorMessage) {
        // Unlike the other checks, a failed state in production is not recorded; the method only
        // returns false.
        if (!expression && !DGAdLog.isProductionEnvironment()) {
            throw new IllegalStateException(onStateErrorMessage != null ? onStateErrorMessage : "Illegal state.");
        }

        return expression;
    }

    /**
     * checkUiThread
     *
     * @return
     */
    public static boolean checkUiThread() {
        return checkUiThread(null);
    }

    /**
     * checkUiThread
     *
     * @param onStateErrorMessage
     * @return
     */
    public static boolean checkUiThread(String onStateErrorMessage) {
        // Passes only when the current thread's looper is the main looper; a thread with no looper
        // gets null from myLooper and fails.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            IllegalStateException e = new IllegalStateException(onStateErrorMessage != null ? onStateErrorMessage : "This method must be called from the UI thread.");
            if (DGAdLog.isProductionEnvironment()) {
                DGAdSetting.recordException(e);
                return false;
            } else {
                throw e;
            }
        }
        return true;
    }
}
