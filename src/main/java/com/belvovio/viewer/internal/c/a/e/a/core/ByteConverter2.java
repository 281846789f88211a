/*
 * Static pass-throughs for parsing and formatting a byte: parsing goes to ByteParser and
 * formatting to NumberFormatter, with no logic of their own.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.ported.dotnet.runtime.system.primitives.ByteParser;
import com.belvovio.viewer.internal.ported.dotnet.runtime.system.primitives.NumberFormatter;

/**
 * Helper class for operations on numeric primitive types representing system-level
 * types.
 */
public final class ByteConverter2 {
    public static byte parseByte(String value) {
        return ByteParser.parse(value);
    }

    /**
     * startIndex is passed to ByteParser unchanged, so its range checks are whatever ByteParser
     * applies.
     */
    public static byte parseByteAt(String value, int startIndex) {
        return ByteParser.parse(value, startIndex);
    }

    public static byte parseByteWith(String value, IFormatProvider2 provider) {
        return ByteParser.parse(value, provider);
    }

    public static byte parseByteAtWith(String value, int startIndex, IFormatProvider2 provider) {
        return ByteParser.parse(value, startIndex, provider);
    }

    /**
     * Passes a null format, leaving the choice of default format to NumberFormatter.
     */
    public static String formatByte(byte value, IFormatProvider2 provider) {
        return NumberFormatter.format(null, value, provider);
    }

    /**
     * With no provider given, formats with the current NumberFormatInfo2.
     */
    public static String formatByteWith(byte value, String format) {
        return NumberFormatter.format(format, value, NumberFormatInfo2.getCurrent());
    }

    public static String formatByteWithCulture(byte value, String format, IFormatProvider2 provider) {
        return NumberFormatter.format(format, value, provider);
    }
}
