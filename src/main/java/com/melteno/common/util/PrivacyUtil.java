package com.melteno.common.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PrivacyUtil {
    /** The EU's 27, the other EEA members (IS, LI, NO), and GB and CH, which ask consent alike. */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    /** True for a country code (any case) of the EEA; false for null or empty. */
    public static boolean isEEAUser(String country) {
        // Null and "" return false before toUpperCase is reached. Locale.US keeps the case folding
        // the same on every device, so "gb" and "Gb" both match.
        return !TextUtils.isEmpty(country) && EEA_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
