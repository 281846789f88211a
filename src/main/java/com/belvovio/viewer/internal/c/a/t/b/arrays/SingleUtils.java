/*
 * Static helpers for float values. The ordering puts NaN below every other value, including
 * negative infinity, and treats two NaNs as equal. Equality also matches NaN with NaN, while tests
 * for infinity and NaN are plain comparisons. Parsing goes to SingleParser, and formatting goes to
 * NumberFormatter with a NumberFormatInfo2 taken either from the current settings or from the
 * given provider.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.calendar3.NumberFormatInfo2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.formatting.NumberFormatter;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.formatting.SingleParser;

/**
 * Represents a single-precision floating-point number.
 */
public final class SingleUtils {

    public static int compare(float f1, float f2) {
        if (isPositiveInfinity(f1) && isPositiveInfinity(f2))
            return 0;

        if (isNegativeInfinity(f1) && isNegativeInfinity(f2))
            return 0;

        // NaN is checked before the ordinary comparisons, because every < and > test against NaN
        // is false. For example, compare(1f, NaN) is 1 and compare(NaN, -infinity) is -1.
        if (isNaN(f2)) {
            if (isNaN(f1))
                return 0;
            return 1;
        }

        if (isNaN(f1) && !isNaN(f2))
            return -1;

        if (f1 > f2)
            return 1;

        if (f1 < f2)
            return -1;

        // This is reached for equal values, including 0.0 and -0.0, which compare as 0.
        return 0;
    }

    public static int compareToObject(float f, Object value) {
        if (value == null) {
            return 1;
        }

        // The class must be exactly Float; a Double holding the same number still throws.
        if (value.getClass() != Float.class) {
            throw new ArgumentException2("Value is not a System.Single");
        }

        // From here on, the same rules as compare apply, with f on the left and target on the
        // right.
        float target = ValueConverter.toSingle(value);
        if (isPositiveInfinity(f) && isPositiveInfinity(target))
            return 0;

        if (isNegativeInfinity(f) && isNegativeInfinity(target))
            return 0;

        if (isNaN(target)) {
            return isNaN(f) ? 0 : 1;
        }

        if (isNaN(f) && !isNaN(target))
            return -1;

        if (f > target)
            return 1;

        if (f < target)
            return -1;

        return 0;
    }

    public static boolean equalsValue(float f1, float f2) {
        // Unlike ==, NaN equals NaN here, while 0.0 and -0.0 are equal through ==.
        return (f1 == f2) || (isNaN(f1) && isNaN(f2));
    }

    public static int hashOf(float f) {
        // Float.hashCode uses floatToIntBits, which maps every NaN to the same bits, so all NaNs
        // hash alike.
        return Float.valueOf(f).hashCode();
    }

    public static boolean isInfinity(float f) {
        return ((f == Float.POSITIVE_INFINITY) || (f == Float.NEGATIVE_INFINITY));
    }

    public static boolean isNaN(float f) {
        // Widening to double keeps NaN as NaN, so this test matches Float.isNaN.
        return Double.isNaN(f);
    }

    public static boolean isNegativeInfinity(float f) {
        return (f == Float.NEGATIVE_INFINITY);
    }

    public static boolean isPositiveInfinity(float f) {
        return (f == Float.POSITIVE_INFINITY);
    }

    public static float parseSingle(String s, ConversionContext provider) {
        return SingleParser.parse(s, provider);
    }

    public static float parseSingleWithStyle(String s, int style, ConversionContext provider) {
        return SingleParser.parseWithStyle(s, style, provider);
    }

    public static String toInvariantString(float f) {

        // Formats with "G" using the NumberFormatInfo2 returned by getCurrentInfo, not one taken
        // from a provider.
        return NumberFormatter.format("G", f, NumberFormatInfo2.getCurrentInfo());
    }

    public static String toStringWithProvider(float f, ConversionContext provider) {
        // The format string passed here is null; only the provider decides the NumberFormatInfo2.
        return NumberFormatter.format(null, f, NumberFormatInfo2.getInstance(provider));
    }

    public static String formatSingle(float f, String format, ConversionContext provider) {
        return NumberFormatter.format(format, f, NumberFormatInfo2.getInstance(provider));
    }

    /**
     * The same out-array pattern as the byte helper: any exception sets result[0] to 0 and returns
     * false.
     */
    public static boolean tryParseSingle(String s, int style, ConversionContext provider, float[] result) {
        try {
            result[0] = parseSingleWithStyle(s, style, provider);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
    }
}
