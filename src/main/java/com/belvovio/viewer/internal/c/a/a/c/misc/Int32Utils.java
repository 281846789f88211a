/*
 * Static int helpers: a comparison against a boxed Integer, plus thin wrappers that pass parsing
 * to Int32Parser and formatting to NumberFormatter. When no provider is given, they use the one
 * from BasicAllocator.getCurrent().
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.core.net.runtime.system.calendars.BasicAllocator;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.net.runtime.system.numbers.Int32Parser;
import com.belvovio.viewer.internal.core.net.runtime.system.numbers.NumberFormatter;

public final class Int32Utils
{
    /**
     * Returns -1, 0 or 1. null counts as smaller than any value, and anything other than an
     * Integer throws ArgumentException2.
     */
    public static int compare(int value, Object obj)
    {
        if (obj == null)
        {
            return 1;
        }
        if (obj.getClass() != Integer.class)
        {
            throw new ArgumentException2("Object must be of type Int32");
        }
        int i = BitStrings.toInt32Value(obj);
        if (value < i)
        {
            return -1;
        }
        if (value > i)
        {
            return 1;
        }
        return 0;
    }

    public static int identity(int value)
    {
        return value;
    }

    public static int parseInt32(String s)
    {
        return Int32Parser.parse(s);
    }

    public static int parseInt32(String s, int flags)
    {
        return Int32Parser.parse(s, flags);
    }

    public static int parseInt32(String s, int flags, FormatProvider fp)
    {
        return Int32Parser.parse(s, flags, fp);
    }

    /**
     * Writes the parsed value to result[0] and returns true. On any exception it writes 0 and
     * returns false.
     */
    public static boolean tryParseInt32(String s, int flags,
                                            FormatProvider fp, int[] result)
    {
        try
        {
            result[0] = parseInt32(s, flags, fp);
            return true;
        }
        catch (Exception e)
        {
            result[0] = 0;
            return false;
        }
    }

    /**
     * Passes the fixed flags value 7 and the current provider from BasicAllocator.
     */
    public static boolean tryParseInt32(String s, int[] integer)
    {
        return tryParseInt32(
                s,
                7,
                BasicAllocator.getCurrent(),
                integer);
    }

    /**
     * Passes a null pattern, leaving the default format to NumberFormatter.
     */
    public static String toInt32String(int value)
    {
        return NumberFormatter.formatInt32(null, value, BasicAllocator.getCurrent());
    }

    public static String formatInt32(int value, FormatProvider fp)
    {
        return NumberFormatter.formatInt32(null, value, fp);
    }

    /**
     * Hands the pattern to NumberFormatter unchanged. DateTimeFormatter calls this with "D2" for
     * offset hours and minutes.
     */
    public static String formatInt32Pattern(int value, String pattern)
    {
        return NumberFormatter.formatInt32(pattern, value, BasicAllocator.getCurrent());
    }

    public static String formatInt32Pattern(int value, String pattern,
                                                FormatProvider fp)
    {
        return NumberFormatter.formatInt32(pattern, value, fp);
    }
}
