// Stand-in for an absent class of the bundled engine: the runtime's byte helpers, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Static helpers on byte values: formatting with the runtime's numeric format strings.
 */
public final class ByteExtensions {
    private ByteExtensions() {
    }

    /**
     * The value formatted with a standard or custom numeric format string (for example "X2",
     * "N2", "0.##").
     */
    public static String toString(final byte value, final String format) {
        return StringExtensions.formatNumber(value, format, null);
    }
}
