// Stand-in for an absent class of the bundled engine: the runtime's byte helpers, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Static helpers on byte values: formatting with the runtime's numeric format strings.
 */
public final class ByteExtensions {
    private ByteExtensions() {
    }

    /**
     * The value in its general form.
     */
    public static String toString(final byte value) {
        return StringExtensions.formatNumber(value, null, null);
    }

    /**
     * The value formatted with a standard or custom numeric format string (for example "X2",
     * "N2", "0.##").
     */
    public static String toString(final byte value, final String format) {
        return StringExtensions.formatNumber(value, format, null);
    }

    /**
     * The value in its general form, with the provider's separators.
     */
    public static String toString(final byte value, final IFormatProvider provider) {
        return StringExtensions.formatNumber(value, null, provider);
    }

    /**
     * The value formatted with the format string and the provider's separators.
     */
    public static String toString(final byte value, final String format, final IFormatProvider provider) {
        return StringExtensions.formatNumber(value, format, provider);
    }
}
