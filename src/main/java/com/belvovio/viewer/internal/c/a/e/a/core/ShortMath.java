package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.compat.shared.runtime.system.numbers.NumberFormatHelper;
import com.belvovio.viewer.internal.compat.shared.runtime.system.numbers.ShortParser;
import com.belvovio.viewer.internal.array.IFormatProvider2;

/**
 * Utility class for parsing and formatting short integers.
 */
public final class ShortMath {

    /**
     * Parses a string into a short using the specified number styles and format provider.
     *
     * @param value    the string to parse
     * @param style    the number styles
     * @param provider format provider
     * @return the parsed short value
     */
    public static short parseShort(String value, int style, IFormatProvider2 provider) {
        return ShortParser.parse(value, style, provider);
    }

    /**
     * Converts a short to its string representation with default formatting.
     *
     * @param value the short value
     * @return string representation
     */
    public static String toString(short value) {
        // Passes a null format, leaving the choice of default format to NumberFormatHelper.
        return NumberFormatHelper.format(null, value, NumberFormatInfo2.getCurrent());
    }

    /**
     * Formats a short using the specified format string.
     *
     * @param value  the short value
     * @param format the format string
     * @return formatted string
     */
    public static String formatShort(short value, String format) {
        return NumberFormatHelper.format(format, value, NumberFormatInfo2.getCurrent());
    }

    /**
     * Formats a short using the specified format string and format provider.
     *
     * @param value    the short value
     * @param format   the format string
     * @param provider format provider
     * @return formatted string
     */
    public static String formatShort(short value, String format, IFormatProvider2 provider) {
        // The provider is passed as given, not converted through NumberFormatInfo2.getInstance as
        // NumberFormatter does.
        return NumberFormatHelper.format(format, value, provider);
    }

    /**
     * Attempts to parse a string into a short using the specified number styles and format provider.
     *
     * @param value    the string to parse
     * @param style    the number styles
     * @param provider format provider
     * @param result   output array containing the parsed value (index 0)
     * @return true if parsing succeeded, false otherwise
     */
    public static boolean tryParseShort(String value, int style, IFormatProvider2 provider, short[] result) {
        // Same contract as the double version: result must be non-null with length at least 1. Any
        // Exception stores 0 and returns false.
        try {
            // The parse finishes before the assignment, so on failure only the catch block writes
            // result[0].
            result[0] = parseShort(value, style, provider);
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
        return true;
    }

    /**
     * Attempts to parse a string into a short using default number styles and current culture.
     *
     * @param value  the string to parse
     * @param result output array containing the parsed value (index 0)
     * @return true if parsing succeeded, false otherwise
     */
    public static boolean tryParseShort(String value, short[] result) {
        // 7: default number styles for parsing shorts
        return tryParseShort(value, 7, NumberFormatInfo2.getCurrent(), result);
    }
}
