/*
 * Static helpers for byte values: ordering a byte against a boxed value, and parsing and
 * formatting that pass straight through to ByteParser and NumberFormatter.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.formatting.ByteParser;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.formatting.NumberFormatter;

/**
 * Represents an 8-bit signed integer.
 */
public final class ByteUtils {

    /**
     * Null sorts below every byte, so a null value gives 1. Only an exact Byte is accepted; any
     * other class, even a numeric one, throws.
     */
    public static int compareToByte(byte b, Object value) {
        if (value == null) {
            return 1;
        }

        if (value.getClass() != Byte.class) {
            throw new ArgumentException2("Object must be of type System.SByte");
        }

        // The sign of the difference gives the order, e.g. b = 3 and value 10 give -7.
        return b - ValueConverter.toByte(value);
    }

    public static byte parseByte(String s, int style, ConversionContext conversionContext) {
        return ByteParser.parse(s, style, conversionContext);
    }

    public static String formatByte(byte b, String format, ConversionContext formatProvider) {
        return NumberFormatter.format(format, b, formatProvider);
    }

    /**
     * result is a one-element out array. Any exception from parsing is caught, and it is reported
     * as false with result[0] set to 0.
     */
    public static boolean tryParseByte(String s, int style, ConversionContext provider, byte[] result) {
        try {
            result[0] = parseByte(s, style, provider);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
    }
}
