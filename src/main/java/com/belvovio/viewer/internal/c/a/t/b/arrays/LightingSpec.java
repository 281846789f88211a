/*
 * Static helpers treat an int as an unsigned 16-bit number. checkRange rejects values outside 0 to
 * 65535 with OverflowException2 before comparing or formatting. Parsing is handed to UInt16Parser,
 * and formatting goes to NumberFormatter with the current number format info unless a provider is
 * passed.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.c.a.t.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.exceptions.OverflowException2;
import com.belvovio.viewer.internal.calendar3.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.t.system.numbers.NumberFormatter;
import com.belvovio.viewer.internal.c.a.t.system.numbers.UInt16Parser;

public final class LightingSpec
{
    /**
     * The range check runs first, so an out-of-range value throws even when o is null. A null o
     * returns 1. Only exact Integer or Short boxes are accepted, converted by
     * ValueConverter.toUInt16; others throw ArgumentException2.
     */
    public static int compareInt16(int value, Object o)
    {
        checkRange(value);
        if (o == null)
            return 1;
        if (o.getClass() != Integer.class && o.getClass() != Short.class)
            throw new ArgumentException2("Object must be of type Int16");
        int convertedValue = ValueConverter.toUInt16(o);

        if (value < convertedValue)
            return -1;
        else if (value > convertedValue)
            return 1;
        else
            return 0;
    }

    public static int parse(String value, int style, ConversionContext provider)
    {
        return UInt16Parser.parse(value, style, provider);
    }

    /**
     * The value comes back through the one-element result array; a failure of any kind, not only a
     * bad number, stores 0 there and returns false.
     */
    public static boolean tryParse(String value, int style, ConversionContext provider, int[] result)
    {
        try
        {
            result[0] = parse(value, style, provider);
            return true;
        }
        catch (Exception ex)
        {
            result[0] = 0;
            return false;
        }
    }

    public static String format(int value)
    {

        checkRange(value);
        return NumberFormatter.formatUInt16(null, value, NumberFormatInfo2.getCurrentInfo());
    }

    public static String format(int value, String style)
    {
        checkRange(value);
        return NumberFormatter.formatUInt16(style, value, NumberFormatInfo2.getCurrentInfo());
    }

    public static String format(int value, String style, ConversionContext provider)
    {
        checkRange(value);
        return NumberFormatter.formatUInt16(style, value, provider);
    }

    private static void checkRange(int value)
    {
        if (value > 65535 || value < 0)
            throw new OverflowException2();
    }
}
