/*
 * Static helpers for double values. NaN and infinity checks sit beside parsing, which goes to
 * DoubleParser, and formatting, which goes to NumberFormatter with a NumberFormatInfo2 taken from
 * the provider or from the current culture.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.NumberFormatInfo2;

public final class DoubleUtil {
    /**
     * Needed because NaN == NaN is false in Java, so (NaN, NaN) gives true only through the second
     * test; 0.0 and -0.0 compare equal through the first.
     */
    public static boolean equalsOrBothNaN(double a, double b) {
        return (b == a) || (isNaN(b) && isNaN(a));
    }

    /**
     * Double.hashCode hashes the bit pattern, so 0.0 and -0.0 give different values.
     */
    public static int hashOf(double source) {
        return Double.valueOf(source).hashCode();
    }

    public static boolean isInfinity(double value) {
        return (value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY);
    }

    public static boolean isNaN(double value) {
        return Double.isNaN(value);
    }

    public static boolean isNegativeInfinity(double value) {
        return value == Double.NEGATIVE_INFINITY;
    }

    public static boolean isPositiveInfinity(double value) {
        return value == Double.POSITIVE_INFINITY;
    }

    public static double parseDouble(String str, FormatProvider provider) {
        return com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.DoubleParser.parse(str, provider);
    }

    public static double parseDoubleStyled(String s, int style, FormatProvider provider) {
        return com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.DoubleParser.parse(s, style, provider);
    }

    /**
     * Uses the general "G" format with the current culture's number settings.
     */
    public static String toText(double value) {
        return com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.NumberFormatter.format("G", value, NumberFormatInfo2.getCurrentInfo());
    }

    /**
     * Passes a null format string, so the choice of default format is left to NumberFormatter.
     */
    public static String formatWithProvider(double value, FormatProvider provider) {
        return com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.NumberFormatter.format(null, value, NumberFormatInfo2.getInstance(provider));
    }

    public static String formatDouble(double value, String format) {
        return com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.NumberFormatter.format(format, value, NumberFormatInfo2.getCurrentInfo());
    }

    public static String formatWithFormat(double value, String format, FormatProvider provider) {
        return com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.NumberFormatter.format(format, value, NumberFormatInfo2.getInstance(provider));
    }

    /**
     * result must have at least one element. On any exception from parsing, result[0] is set to
     * 0.0 and false is returned, so callers never see the parse error itself.
     */
    public static boolean tryParseDouble(String text, int style, FormatProvider provider, double[] result) {
        try
        {
            result[0] = parseDoubleStyled(text, style, provider);
            return true;
        }
        catch (Exception e)
        {
            result[0] = 0.0;
            return false;
        }
    }
}
