package com.belvovio.viewer.internal.c.a.a.c.validation;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Float checks that throw IllegalArgumentException naming the parameter.
 */
public class ArgumentChecks {
    /**
     * Checks, if specified value is negative and throws an exception if so.
     *
     * @param value     Value to check.
     * @param paramName Parameter name.
     */
    public static void checkNotNegative(float value, String paramName) {
        // NaN passes this check because NaN < 0 is false.
        if (value < 0) {
            throw new IllegalArgumentException(StringUtils.format("{0} cannot be negative", new Object[]{paramName}));
        }
    }

    /**
     * Checks, if specified value is less than or equal to 0 and throws an exception if so.
     *
     * @param value     Value to check.
     * @param paramName Parameter name.
     */
    public static void checkPositive(float value, String paramName) {
        // Zero is rejected here, unlike in checkNotNegative.
        if (value <= 0) {
            throw new IllegalArgumentException(StringUtils.format("{0} cannot be less than or equal to 0.", new Object[]{paramName}));
        }
    }
}
