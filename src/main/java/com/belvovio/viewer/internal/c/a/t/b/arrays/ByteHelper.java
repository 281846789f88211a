/*
 * Static helpers for byte values: an unsigned comparison against a boxed Byte, unsigned widening,
 * and parse and format calls that pass through to ByteParser and NumberFormatter. When no provider
 * is given, the current number format info is used.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

public final class ByteHelper {
    /**
     * A null argument sorts before any value, so the result is 1, and only an exact Byte is
     * accepted. Both bytes are compared as unsigned, so (byte) -1 reads as 255 and compares
     * greater than 1.
     */
    public static int compareTo(byte value, Object other) {
        if (other == null)
            return 1;
        if (other.getClass() != Byte.class)
            throw new com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentException2("Object must be of type Byte");

        byte otherValue = ValueConverter.toSByte(other);
        if (ByteHelper.toUnsigned(value) < ByteHelper.toUnsigned(otherValue)) return -1;
        if (ByteHelper.toUnsigned(value) > ByteHelper.toUnsigned(otherValue)) return 1;
        return 0;
    }

    /**
     * Masking keeps the low eight bits as an int from 0 to 255; for example, -128 becomes 128.
     */
    public static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    public static byte parseByte(String s, ConversionContext provider) {
        return com.belvovio.viewer.internal.ported.common.framework.system.helpers.ByteParser.parse(s, provider);
    }

    public static byte parseByte(String s, int style, ConversionContext provider) {
        return com.belvovio.viewer.internal.ported.common.framework.system.helpers.ByteParser.parse(s, style, provider);
    }

    public static String toString(byte value) {
        return com.belvovio.viewer.internal.ported.common.framework.system.helpers.NumberFormatter.format(null, value, com.belvovio.viewer.internal.calendar3.NumberFormatInfo2.getCurrentInfo());
    }

    public static String toString(byte value, ConversionContext provider) {
        return com.belvovio.viewer.internal.ported.common.framework.system.helpers.NumberFormatter.format(null, value, provider);
    }

    public static String toString(byte value, String format) {
        return com.belvovio.viewer.internal.ported.common.framework.system.helpers.NumberFormatter.format(format, value, com.belvovio.viewer.internal.calendar3.NumberFormatInfo2.getCurrentInfo());
    }

    public static String toString(byte value, String format, ConversionContext provider) {
        return com.belvovio.viewer.internal.ported.common.framework.system.helpers.NumberFormatter.format(format, value, provider);
    }

    /**
     * result is a one-element out array. Any exception from parsing stores 0 and returns false
     * instead of propagating.
     */
    public static boolean tryParseByte(String s, int style, ConversionContext provider, byte[] result) {
        try {
            result[0] = ByteHelper.parseByte(s, style, provider);
            return true;
        } catch (final Exception e) {
            result[0] = 0;
            return false;
        }
    }
}
