/*
 * Static helpers for values held in an int but limited to 0 to 65535. They compare against a boxed
 * Integer or Short and pass parsing and formatting on to Int16Parser and NumberFormatter, checking
 * the range before comparing or formatting.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.core.net.runtime.system.calendars.BasicAllocator;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.OverflowException2;
import com.belvovio.viewer.internal.core.net.runtime.system.numbers.Int16Parser;
import com.belvovio.viewer.internal.core.net.runtime.system.numbers.NumberFormatter;

public final class Int16Utils
{
    /**
     * Returns -1, 0 or 1. A null value2 counts as smaller, giving 1, and any type other than
     * Integer or Short throws ArgumentException2.
     */
    public static int compare(int value1, Object value2)
    {
        checkRange(value1);

        if (value2 == null)
        {
            return 1;
        }

        if (value2.getClass() != Integer.class
                && value2.getClass() != Short.class)
        {
            throw new ArgumentException2("Object must be of type Int16");
        }
        final int value2AsInt32 = BitStrings.toInt16Value(value2);
        if (value1 < value2AsInt32)
        {
            return -1;
        }
        if (value1 > value2AsInt32)
        {
            return 1;
        }
        return 0;
    }

    public static int parse(String s, int flags, FormatProvider fp)
    {
        return Int16Parser.parse(s, flags, fp);
    }

    /**
     * Stores the parsed value in res[0] and returns true. Any exception from parsing is swallowed,
     * leaving 0 in res[0] and returning false.
     */
    public static boolean tryParse(String s, int flags,
                                       FormatProvider fp, int[] res)
    {
        try
        {
            res[0] = parse(s, flags, fp);
            return true;
        }
        catch (Exception e)
        {
            res[0] = 0;
            return false;
        }
    }

    public static String formatInt16Pattern(int value, String pattern)
    {
        checkRange(value);

        return NumberFormatter.formatInt16(pattern, value, BasicAllocator.getCurrent());
    }

    public static String formatInt16Pattern(int value, String pattern,
                                                FormatProvider fp)
    {
        checkRange(value);

        return NumberFormatter.formatInt16(pattern, value, fp);
    }

    /**
     * Throws OverflowException2 for values outside 0 to 65535 inclusive, so both -1 and 65536 are
     * rejected.
     */
    private static void checkRange(int value)
    {
        if (value > 65535 || value < 0)
        {
            throw new OverflowException2();
        }
    }
}
