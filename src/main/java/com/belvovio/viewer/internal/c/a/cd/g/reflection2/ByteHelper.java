/*
 * Static byte helpers: toUnsigned widens a signed byte to the range 0 to 255, each parse method
 * hands its string, base and provider straight to a NumberParser method, and each format method
 * calls NumberFormatter.formatByte, passing null when no format string is given and
 * NumberFormatInfo2.getCurrentInfo() when no provider is given.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.c.a.cd.support.C.NumberFormatter;
import com.belvovio.viewer.internal.c.a.cd.support.C.NumberParser;
import com.belvovio.viewer.internal.c.a.cd.support.S.NumberFormatInfo2;

public final class ByteHelper
{
    public static int toUnsigned(byte value)
    {
        // Widening a byte to int copies its sign bit, so the mask with 0xff is needed: (byte)-1
        // widens to 0xFFFFFFFF, and the mask leaves 255.
        return value & 0xff;
    }

    public static byte getByte(String value, int fromBase)
    {

        return NumberParser.parseByte(value, fromBase);
    }

    public static byte getByteCulture(String value, FormatProvider provider)
    {

        return NumberParser.parseByteWithProvider(value, provider);
    }

    public static byte getByteAt(String value, int fromBase, FormatProvider provider)
    {

        return NumberParser.parseByteWithBaseAndProvider(value, fromBase, provider);
    }

    public static String formatByte(byte value)
    {

        return NumberFormatter.formatByte(null, value, NumberFormatInfo2.getCurrentInfo());
    }

    public static String formatByteIn(byte value, FormatProvider provider)
    {

        return NumberFormatter.formatByte(null, value, provider);
    }

    public static String formatByteWith(byte value, String format)
    {

        return NumberFormatter.formatByte(format, value, NumberFormatInfo2.getCurrentInfo());
    }

    public static String formatByteWithIn(byte value, String format, FormatProvider provider)
    {

        return NumberFormatter.formatByte(format, value, provider);
    }
}
