/*
 * Float helpers: hashing and the infinity and NaN tests work on the value directly, while parsing
 * goes to SingleParser and text rendering goes to NumberFormatter, using either the current
 * culture's format info or the one obtained from the given provider.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.numbers.NumberFormatter;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.numbers.SingleParser;

public final class SingleHelper
{
    public static int computeHashCode(float value)
    {
        // Float.hashCode makes all NaN inputs hash alike, while 0.0f and -0.0f hash differently.
        return Float.valueOf(value).hashCode();
    }

    public static boolean isInfinite(float value)
    {
        return value == Float.POSITIVE_INFINITY ||
                value == Float.NEGATIVE_INFINITY;
    }

    public static boolean isNaN(float value)
    {
        // Widening a float NaN to double keeps it NaN, so the double test gives the float answer.
        return Double.isNaN(value);
    }

    public static boolean isNegativeInfinity(float value)
    {
        return value == Float.NEGATIVE_INFINITY;
    }

    public static boolean isPositiveInfinity(float value)
    {
        return value == Float.POSITIVE_INFINITY;
    }

    /**
     *  Returns a Single, with decimal notation assumed.
     */
    public static float parseFloat(String s, IFormatProvider2 provider)
    {
        return SingleParser.parse(s, provider);
    }

    /**
     *  Returns a Single, with specified radix.
     */
    public static float parseFloatWithRadix(String s, int radix, IFormatProvider2 provider)
    {
        return SingleParser.parseWithRadix(s, radix, provider);
    }

    public static String toGeneralString(float value)
    {
        // Uses the "G" format with the current culture, whereas the provider overloads below first
        // resolve the provider through NumberFormatInfo2.getInstance.
        return NumberFormatter.formatSingle("G", value, NumberFormatInfo2.getCurrent());
    }

    public static String toStringWithProvider(float value, IFormatProvider2 provider)
    {
        return NumberFormatter.formatSingle(null, value, NumberFormatInfo2.getInstance(provider));
    }

    public static String toStringWithFormatAndProvider(float value, String format, IFormatProvider2 provider)
    {
        return NumberFormatter.formatSingle(format, value, NumberFormatInfo2.getInstance(provider));
    }

    /**
     * Any exception from parsing, not just a format error, yields false with value[0] set to 0; on
     * success value[0] holds the parsed float.
     */
    public static boolean tryParseFloat(String s, int radix, IFormatProvider2 provider, float[] value)
    {
        try
        {
            value[0] = parseFloatWithRadix(s, radix, provider);
            return true;
        }
        catch(Exception e)
        {
            value[0] = 0;
            return false;
        }
    }
}
