/*
 * Static helpers for 16-bit signed values: a three-way comparison, equality, a hash, and parsing
 * and formatting that pass straight to NumberParser and NumberFormatter. tryParseShort wraps
 * parseShort and turns any exception into a false return.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.core.platform.system.runtime.numbers.NumberFormatter;
import com.belvovio.viewer.internal.core.platform.system.runtime.numbers.NumberParser;

public final class ShortHelper
{
    /**
     * Explicit tests yield exactly -1, 0 or 1, never the raw difference of the two values.
     */
    public static int compare(short x, short y)
    {
        if (x < y)
        {
            return -1;
        }
        if (x > y)
        {
            return 1;
        }
        return 0;
    }

    /**
     * Any value sorts after null; an object that is not a {@code Short} raises {@link ArgumentException2}.
     */
    public static int compareTo(short x, Object o2)
    {
        if (o2 == null)
        {
            return 1;
        }
        if (o2.getClass() != Short.class)
        {
            throw new ArgumentException2("Object must be of type Int16");
        }
        // Reached only for a boxed Short, since any other class has already thrown above.
        short y = ObjectConverter.objectToInt16(o2);
        if (x < y)
        {
            return -1;
        }
        if (x > y)
        {
            return 1;
        }
        return 0;
    }

    public static boolean areEqual(short x, short y)
    {
        return x == y;
    }

    public static int hashOf(short value)
    {
        // The low 16 bits hold the value's bit pattern and the high 16 bits its sign-extended
        // shift: 1 gives 0x00010001 (65537), and -1 gives 0xFFFF | 0xFFFF0000, which is -1.
        return (value & 0xFFFF) | (value << 16);
    }

    public static short parseShort(String s, int style, Converter2 info)
    {
        return NumberParser.parseInt16(s, style, info);
    }

    public static String formatShort(short value, Converter2 provider)
    {
        return NumberFormatter.format(null, value, provider);
    }

    /**
     * Formats with the read-only invariant number format.
     */
    public static String formatShortWith(short value, String formatSpec)
    {
        return NumberFormatter.format(formatSpec, value, NumberFormatInfo2.getReadOnlyInvariant());
    }

    public static String formatShortWithFormat(short value, String formatSpec, Converter2 provider)
    {
        return NumberFormatter.format(formatSpec, value, provider);
    }

    /**
     * The parsed value is delivered in {@code result[0]}. Returns
     * {@code false} and writes 0 on failure.
     */
    public static boolean tryParseShort(String s, int style, Converter2 info, short[] result)
    {
        // Any exception from parsing, not only a format error, lands in the catch; result needs at
        // least one slot, or the write in the catch throws too and that exception escapes.
        try
        {
            short val = parseShort(s, style, info);
            result[0] = val;
            return true;
        }
        catch (Exception ex)
        {
            result[0] = (short) 0;
            return false;
        }
    }
}
