// Stand-in for an absent class of the bundled engine: the runtime's Double helpers, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Static helpers on Double values: formatting with the runtime's numeric format strings.
 */
public final class DoubleExtensions {
    private DoubleExtensions() {
    }

    /**
     * The value in its general form.
     */
    public static String toString(final double value) {
        return StringExtensions.formatNumber(value, null, null);
    }

    /**
     * The value formatted with a standard or custom numeric format string (for example "X2",
     * "N2", "0.##").
     */
    public static String toString(final double value, final String format) {
        return StringExtensions.formatNumber(value, format, null);
    }

    /**
     * The value in its general form, with the provider's separators.
     */
    public static String toString(final double value, final IFormatProvider provider) {
        return StringExtensions.formatNumber(value, null, provider);
    }

    /**
     * The value formatted with the format string and the provider's separators.
     */
    public static String toString(final double value, final String format, final IFormatProvider provider) {
        return StringExtensions.formatNumber(value, format, provider);
    }

    /**
     * True for positive infinity.
     */
    public static boolean isPositiveInfinity(final double value) {
        return value == Double.POSITIVE_INFINITY;
    }

    /**
     * True for negative infinity.
     */
    public static boolean isNegativeInfinity(final double value) {
        return value == Double.NEGATIVE_INFINITY;
    }

    /**
     * True for NaN.
     */
    public static boolean isNaN(final double value) {
        return Double.isNaN(value);
    }
}
