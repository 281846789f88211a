/*
 * Static helpers for double values: an ordering and an equality in which NaN equals NaN, hashing,
 * and parsing and formatting that hand off to DoubleParser and NumberFormatter with either the
 * current number format or one built from a given provider. The try-parse methods wrap the
 * throwing parse. They report failure through a boolean result and a one-element array that
 * carries the value.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.lang.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.calendar3.NumberFormatInfo2;
import com.belvovio.viewer.internal.compat.dotnet.lang.system.numbers.DoubleParser;
import com.belvovio.viewer.internal.compat.dotnet.lang.system.numbers.NumberFormatter;

public final class DoubleUtils {
    /**
     * NaN sorts below every number and equals another NaN, unlike Double.compare, which puts NaN
     * last. For example, compare(1.0, NaN) is 1 and compare(NaN, 1.0) is -1, and two equal
     * infinities give 0.
     */
    public static int compare(double a, double b) {
        if (isPositiveInfinity(a) && isPositiveInfinity(b))
            return 0;
        if (isNegativeInfinity(a) && isNegativeInfinity(b))
            return 0;
        if (isNaN(b))
            return !isNaN(a) ? 1 : 0;
        if (isNaN(a) && !isNaN(b))
            return -1;

        return a > b ? 1 : a < b ? -1 : 0;
    }

    public static int compareTo(double a, Object value) {
        // A null argument sorts first, so any double compares greater than null.
        if (value == null)
            return 1;

        // The exact runtime class must be Double, so a Float or Integer box is rejected with
        // ArgumentException2 even though it is numeric.
        if (value.getClass() != Double.class)
            throw new ArgumentException2("Value is not a System.Double");

        double b = ObjectConverter.toDouble(value);

        if (isPositiveInfinity(a) && isPositiveInfinity(b))
            return 0;
        if (isNegativeInfinity(a) && isNegativeInfinity(b))
            return 0;
        if (isNaN(b))
            return !isNaN(a) ? 1 : 0;
        if (isNaN(a) && !isNaN(b))
            return -1;

        return a > b ? 1 : a < b ? -1 : 0;
    }

    public static boolean valuesEqual(double a, double b) {
        // NaN counts as equal to NaN here, where == alone would give false.
        return b == a || isNaN(b) && isNaN(a);
    }

    public static int hashOf(double objectValue) {
        return new Double(objectValue).hashCode();
    }

    public static boolean isInfinity(double d) {
        return d == Double.POSITIVE_INFINITY || d == Double.NEGATIVE_INFINITY;
    }

    public static boolean isNaN(double d) {
        return Double.isNaN(d);
    }

    public static boolean isNegativeInfinity(double d) {
        return d == Double.NEGATIVE_INFINITY;
    }

    public static boolean isPositiveInfinity(double d) {
        return d == Double.POSITIVE_INFINITY;
    }

    public static double parse(String str) {
        return DoubleParser.parse(str);
    }

    public static double parseWithProvider(String str, ConversionContext provider) {
        return DoubleParser.parseWithProvider(str, provider);
    }

    public static double parseWithStyle(String str, int style, ConversionContext provider) {
        return DoubleParser.parseWithStyle(str, style, provider);
    }

    public static String formatGeneral(double d) {
        return NumberFormatter.format("G", d, NumberFormatInfo2.getCurrentInfo());
    }

    public static String formatWithProvider(double d, ConversionContext provider) {
        return NumberFormatter.format(null, d, NumberFormatInfo2.getInstance(provider));
    }

    public static String formatPattern(double d, String pattern) {
        return NumberFormatter.format(pattern, d, NumberFormatInfo2.getCurrentInfo());
    }

    public static String formatPatternWithProvider(double d, String pattern, ConversionContext provider) {
        return NumberFormatter.format(pattern, d, NumberFormatInfo2.getInstance(provider));
    }

    /**
     * result must have at least one slot. On any exception, slot 0 is set to 0.0 and false is
     * returned, so callers should check the flag before reading the value.
     */
    public static boolean tryParseWithStyle(String str, int style, ConversionContext provider, double[] result) {
        try {
            result[0] = parseWithStyle(str, style, provider);
            return true;
        } catch (Exception ex) {
            result[0] = 0.0;
            return false;
        }
    }

    public static boolean tryParse(String str, double[] result) {
        return tryParseWithStyle(str, 231, NumberFormatInfo2.getCurrentInfo(), result);
    }
}
