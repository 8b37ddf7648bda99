package com.melteno.common.util;

import java.util.Locale;

public class StringUtil {

    /** String.format in Locale.US, so numbers never take the device's digits or separators. */
    public static String format(String fmt, Object... args) {
        // For example, format("%.2f", 1.5) gives "1.50" even on a device that writes a decimal
        // comma.
        return String.format(Locale.US, fmt, args);
    }
}
