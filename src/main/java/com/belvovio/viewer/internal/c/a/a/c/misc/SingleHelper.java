/*
 * Static float helpers that compare, hash, classify, parse and format single-precision values,
 * with parsing delegated to FloatParser and formatting to NumberFormatter under the current
 * culture or one derived from a provider.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.core.dotnet.system.globalization.CultureInfo;
import com.belvovio.viewer.internal.ported.core.dotnet.system.numbers.FloatParser;
import com.belvovio.viewer.internal.ported.core.dotnet.system.numbers.NumberFormatter;

/// <summary>
/// Provides methods for compares based on equality and perform conversions of <see cref="float" /> values to their equivalent String representations and back.
/// </summary>
public final class SingleHelper {

    /**
     * Orders NaN below every other value and equal to itself, treats matching infinities as equal,
     * and returns 1 for a null obj. For example, compareTo(NaN, 1f) gives -1 while compareTo(1f,
     * NaN) gives 1, and compareTo(0.0f, -0.0f) gives 0 because neither primitive comparison holds.
     */
    public static final int compareTo(float value, Object obj) {
        if (obj == null) {
            return 1;
        }
        if (obj.getClass() != Float.class) {
            throw new ArgumentException2("Value is not a System.Single");
        }
        float other = BitStrings.unboxFloat(obj);
        if (isPositiveInfinity(value) && isPositiveInfinity(other)) {
            return 0;
        }
        if (isNegativeInfinity(value) && isNegativeInfinity(other)) {
            return 0;
        }
        if (isNaN(other)) {
            return isNaN(value) ? 0 : 1;
        }
        if (isNaN(value) && !isNaN(other)) {
            return -1;
        }
        if (value > other) {
            return 1;
        }
        if (value < other) {
            return -1;
        }
        return 0;
    }

    public static final int computeHash(float value) {
        // Boxed Float.hashCode uses floatToIntBits, so every NaN hashes alike, but 0.0f and -0.0f
        // hash differently even though compareTo treats them as equal.
        return ((Float) value).hashCode();
    }

    public static final boolean isInfinity(float value) {
        return ((value == Float.POSITIVE_INFINITY) || (value == Float.NEGATIVE_INFINITY));
    }

    public static final boolean isNaN(float value) {
        // Widening to double keeps NaN as NaN, so this gives the same answer as Float.isNaN.
        return Double.isNaN(value);
    }

    public static final boolean isNegativeInfinity(float value) {
        return value == Float.NEGATIVE_INFINITY;
    }

    public static final boolean isPositiveInfinity(float value) {
        return value == Float.POSITIVE_INFINITY;
    }

    public static final float parse(String str, FormatProvider provider) {
        return FloatParser.parse(str, provider);
    }

    public static final float parseWithStyle(String str, int style, FormatProvider provider) {
        return FloatParser.parseWithStyle(str, style, provider);
    }

    public static String toDefaultString(float value) {
        return NumberFormatter.format("G", value, CultureInfo.currentCulture());
    }

    public static String toCultureString(float value, FormatProvider provider) {
        return NumberFormatter.format(null, value, CultureInfo.fromProvider(provider));
    }

    public static String toFormatCulture(float value, String format, FormatProvider provider) {
        return NumberFormatter.format(format, value, CultureInfo.fromProvider(provider));
    }

    /**
     * result must have at least one element. When parsing throws any exception, result[0] is reset
     * to 0.0f, so it never keeps an earlier value.
     */
    public static final boolean tryParse(String str, int style, FormatProvider provider, float[] result) {
        try {
            result[0] = parseWithStyle(str, style, provider);
            return true;
        } catch (Exception e) {
            result[0] = 0.0f;
            return false;
        }
    }

}
