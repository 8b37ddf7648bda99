package com.ixnotia.admediation;

import androidx.annotation.NonNull;

/**
 * Process-wide mediation switches and the exception handler the app installs.
 */
public class DGAdSetting {

    public interface ExceptionHandler {
        void onException(@NonNull Throwable throwable);
        void setExceptionCustomKey(@NonNull String key, @NonNull String value);
    }

    private static boolean sDebug = false;
    private static boolean sTestAdModel = false;
    private static ExceptionHandler sExceptionHandler = null;

    /**
     * DGAdLog.isProductionEnvironment reads this: debug on means not production.
     */
    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setTestAdModel(boolean testAdModel) {
        sTestAdModel = testAdModel;
    }

    public static void setExceptionHandler(ExceptionHandler handler) {
        sExceptionHandler = handler;
    }

    /** Hands the throwable to the installed handler; without one it is dropped. */
    public static void recordException(Throwable throwable) {
        // With no handler installed, the throwable is neither reported nor logged.
        if (sExceptionHandler != null) {
            sExceptionHandler.onException(throwable);
        }
    }

    /** Wraps the message in an exception and records it. */
    public static void recordException(String message) {
        // The exception is created here, so its stack trace points at this call and not at where
        // the problem arose.
        recordException(new Exception(message));
    }
}
