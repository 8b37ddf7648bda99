package com.melteno.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Util {

    /** Rounds half-up to the given number of decimals, e.g. reserve(3.14159, 2) gives 3.14. */
    public static double reserve(double value, int digits) {
        // BigDecimal.valueOf goes through the double's shortest decimal form, so 2.675 with 2
        // digits gives 2.68.
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
