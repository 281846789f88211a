package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.numbers.ByteParser;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.numbers.NumberFormatter;

public final class ByteConverter3
{
    /**
     *  Converts the string representation of a number in a specified style
     *  and culture-specific format to its 8-bit integer equivalent.
     */
    public static byte parseByte(String s, int radix, IFormatProvider2 provider)
    {
        // Parsing follows ByteParser's rules for the given radix and provider.
        return ByteParser.parse(s, radix, provider);
    }

    /**
     *  Converts the value of the specified 8-bit integer to its equivalent
     *  string representation using the specified culture-specific format information.
     */
    public static String formatByte(byte value, String format, IFormatProvider2 provider)
    {
        // The format string and provider are passed through to NumberFormatter unchanged.
        return NumberFormatter.formatByte(format, value, provider);
    }
}
