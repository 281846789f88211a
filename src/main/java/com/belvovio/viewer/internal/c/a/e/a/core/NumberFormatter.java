package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.compat.shared.runtime.system.numbers.DoubleParser;
import com.belvovio.viewer.internal.compat.shared.runtime.system.numbers.NumberFormatHelper;
import com.belvovio.viewer.internal.array.IFormatProvider2;

/**
 * Utility class for floating-point number formatting and parsing.
 */
public final class NumberFormatter {

    /**
     * Checks whether the value is infinite (positive or negative).
     *
     * @param value the value to check
     * @return true if infinite, false otherwise
     */
    public static boolean isInfinite(double value) {
        // Compares with == against both infinities, so NaN gives false here.
        return value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY;
    }

    /**
     * Checks whether the value is NaN (Not a Number).
     *
     * @param value the value to check
     * @return true if NaN, false otherwise
     */
    public static boolean isNaN(double value) {
        return Double.isNaN(value);
    }

    /**
     * Checks whether the value is negative infinity.
     *
     * @param value the value to check
     * @return true if negative infinity, false otherwise
     */
    public static boolean isNegativeInfinity(double value) {
        return value == Double.NEGATIVE_INFINITY;
    }

    /**
     * Checks whether the value is positive infinity.
     *
     * @param value the value to check
     * @return true if positive infinity, false otherwise
     */
    public static boolean isPositiveInfinity(double value) {
        return value == Double.POSITIVE_INFINITY;
    }

    /**
     * Parses a string into a double using default settings.
     *
     * @param value the string to parse
     * @return the parsed double value
     */
    public static double parseDouble(String value) {
        return DoubleParser.parse(value);
    }

    /**
     * Parses a string into a double using the specified format provider.
     *
     * @param value    the string to parse
     * @param provider format provider
     * @return the parsed double value
     */
    public static double parseDouble(String value, IFormatProvider2 provider) {
        return DoubleParser.parseWithProvider(value, provider);
    }

    /**
     * Parses a string into a double using specific style and format provider.
     *
     * @param value    the string to parse
     * @param style    number styles
     * @param provider format provider
     * @return the parsed double value
     */
    public static double parseDoubleAt(String value, int style, IFormatProvider2 provider) {
        return DoubleParser.parseWithProvider(value, style, provider);
    }

    /**
     * Converts a double to its string representation using general format.
     *
     * @param value the double value
     * @return string representation
     */
    public static String toString(double value) {
        // Uses the "G" format with NumberFormatInfo2.getCurrent(), so the output follows whichever
        // number format is current when called.
        return NumberFormatHelper.format("G", value, NumberFormatInfo2.getCurrent());
    }

    /**
     * Formats a double using the specified format string.
     *
     * @param value  the double value
     * @param format the format string
     * @return formatted string
     */
    public static String formatDouble(double value, String format) {
        return NumberFormatHelper.format(format, value, NumberFormatInfo2.getCurrent());
    }

    /**
     * Formats a double using the specified format string and format provider.
     *
     * @param value    the double value
     * @param format   the format string
     * @param provider format provider
     * @return formatted string
     */
    public static String formatDouble(double value, String format, IFormatProvider2 provider) {
        // The provider is first turned into a NumberFormatInfo2 through getInstance, whereas
        // ShortMath.formatShort passes its provider on unchanged.
        return NumberFormatHelper.format(format, value, NumberFormatInfo2.getInstance(provider));
    }

    /**
     * Attempts to parse a string into a double using style and format provider.
     *
     * @param value    the string to parse
     * @param style    number styles
     * @param provider format provider
     * @param result   output array containing the parsed value
     * @return true if parsing succeeded, false otherwise
     */
    public static boolean tryParseDouble(String value, int style, IFormatProvider2 provider, double[] result) {
        // Any Exception from parsing becomes a false return. The result array must be non-null
        // with at least one element; otherwise the write in the catch block fails as well and that
        // exception escapes.
        try {
            result[0] = parseDoubleAt(value, style, provider);
        } catch (Exception e) {
            // Zero is stored on failure so the caller never reads a value left over from an
            // earlier call.
            result[0] = 0;
            return false;
        }
        return true;
    }

    /**
     * Attempts to parse a string into a double using default settings.
     *
     * @param value  the string to parse
     * @param result output array containing the parsed value
     * @return true if parsing succeeded, false otherwise
     */
    public static boolean tryParseDouble(String value, double[] result) {
        // 231: default number styles for parsing doubles
        return tryParseDouble(value, 231, NumberFormatInfo2.getCurrent(), result);
    }
}
