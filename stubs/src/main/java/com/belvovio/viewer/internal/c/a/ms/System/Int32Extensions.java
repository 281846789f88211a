// Stand-in for an absent class of the bundled engine: the runtime's Int32 helpers, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Static helpers on Int32 values: formatting with the runtime's numeric format strings.
 */
public final class Int32Extensions {
    private Int32Extensions() {
    }

    /**
     * The value in its general form.
     */
    public static String toString(final int value) {
        return StringExtensions.formatNumber(value, null, null);
    }

    /**
     * The value formatted with a standard or custom numeric format string (for example "X2",
     * "N2", "0.##").
     */
    public static String toString(final int value, final String format) {
        return StringExtensions.formatNumber(value, format, null);
    }

    /**
     * The value in its general form, with the provider's separators.
     */
    public static String toString(final int value, final IFormatProvider provider) {
        return StringExtensions.formatNumber(value, null, provider);
    }

    /**
     * The value formatted with the format string and the provider's separators.
     */
    public static String toString(final int value, final String format, final IFormatProvider provider) {
        return StringExtensions.formatNumber(value, format, provider);
    }

    /**
     * Parses a decimal integer, allowing surrounding white space.
     */
    public static int parse(final String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new FormatException("Input string was not in a correct format.", e);
        }
    }
}
