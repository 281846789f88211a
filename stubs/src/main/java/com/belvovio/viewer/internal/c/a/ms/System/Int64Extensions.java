// Stand-in for an absent class of the bundled engine: the runtime's Int64 helpers, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Static helpers on Int64 values: formatting with the runtime's numeric format strings.
 */
public final class Int64Extensions {
    private Int64Extensions() {
    }

    /**
     * The value formatted with a standard or custom numeric format string (for example "X2",
     * "N2", "0.##").
     */
    public static String toString(final long value, final String format) {
        return StringExtensions.formatNumber(value, format, null);
    }
}
