// Stand-in for an absent class of the bundled engine: the runtime's Double helpers, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Static helpers on Double values: formatting with the runtime's numeric format strings.
 */
public final class DoubleExtensions {
    private DoubleExtensions() {
    }

    /**
     * The value formatted with a standard or custom numeric format string (for example "X2",
     * "N2", "0.##").
     */
    public static String toString(final double value, final String format) {
        return StringExtensions.formatNumber(value, format, null);
    }

    /**
     * True for positive infinity.
     */
    public static boolean isPositiveInfinity(final double value) {
        return value == Double.POSITIVE_INFINITY;
    }
}
