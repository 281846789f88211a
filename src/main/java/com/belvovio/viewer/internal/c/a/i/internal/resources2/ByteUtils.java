/*
 * Treats Java's signed byte as an unsigned value from 0 to 255 for comparison, equality and
 * widening. Parsing is forwarded to ByteParser and formatting to NumberFormatter. Overloads
 * without a provider supply the current NumberFormatInfo2, and tryParse turns any parse exception
 * into a false result.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ValueType;
import com.belvovio.viewer.internal.core.platform.runtime.internal.helpers.ByteParser;
import com.belvovio.viewer.internal.c.a.i.internal.mk.NumberFormatter;

@ValueType
public final class ByteUtils {

    public final static int MIN_VALUE = 0;
    public final static int MAX_VALUE = 255;

    /**
     * Both sides are masked with 0xFF before comparing. (byte)-1 therefore counts as 255 and
     * compares greater than (byte)1, where a signed comparison would say less.
     */
    public static int compare(byte instance, byte value) {

        if ((instance & 0xFF) < (value & 0xFF)) {
            return -1;
        } else if ((instance & 0xFF) > (value & 0xFF)) {
            return 1;
        } else return 0;
    }

    /**
     * A null argument sorts below any byte, so the method returns 1. Any object that is not a
     * Byte, an Integer included, throws instead of being compared.
     */
    public static int compareToObject(byte instance, Object value) {
        if (value == null) {
            return 1;
        }
        if (value.getClass() != Byte.class) {
            throw new ArgumentException("Object must be of type Byte");
        }
        byte valAsb = Convert2.toByte(value);

        if ((instance & 0xFF) < (valAsb & 0xFF)) {
            return -1;
        } else if ((instance & 0xFF) > (valAsb & 0xFF)) {
            return 1;
        } else
            return 0;
    }

    public static boolean equals(byte instance, byte value) {
        return (instance & 0xFF) == (value & 0xFF);
    }

    /**
     * Unlike compareToObject, a null or non-Byte argument returns false rather than throwing.
     */
    public static boolean equalsObject(byte instance, Object value) {
        if (value == null || (value.getClass() != Byte.class))
            return false;
        byte valAsb = Convert2.toByte(value);
        return (valAsb & 0xFF) == (instance & 0xFF);
    }

    public static int toInt32(byte instance) {
        // Widens without sign extension, so (byte)-56 returns 200.
        return instance & 0xFF;
    }

    public static int getTypeCode() {
        return 6;
    }

    public static byte parse(String s) {
        return ByteParser.parse(s);
    }

    public static byte parse(String s, int style) {
        return ByteParser.parseWithStyle(s, style);
    }

    public static byte parse(String s, FormatProvider provider) {
        return ByteParser.parseWithProvider(s, provider);
    }

    public static byte parse(String s, int style, FormatProvider provider) {
        return ByteParser.parseWithStyleAndProvider(s, style, provider);
    }

    public static String toString(byte b) {
        return NumberFormatter.format(null, b, NumberFormatInfo2.getCurrentInfo());
    }

    public static String toString(byte b, FormatProvider provider) {
        return NumberFormatter.format(null, b, provider);
    }

    public static String toString(byte b, String format) {
        return NumberFormatter.format(format, b, NumberFormatInfo2.getCurrentInfo());
    }

    public static String toString(byte b, String format, FormatProvider provider) {
        return NumberFormatter.format(format, b, provider);
    }

    /**
     * Any exception from parsing, not only a format error, leaves 0 in result[0] and returns
     * false. result needs at least one element because the catch block also writes to it.
     */
    public static boolean tryParse(String s,
                                   int style,
                                   FormatProvider provider,
                                   byte[] result) {
        try {
            result[0] = ByteUtils.parse(s, style, provider);
            return true;
        } catch (Exception e) {
            result[0] = (byte) 0;
            return false;
        }
    }

    public static boolean tryParse(String s, byte[] result) {

        // Uses a fixed style value together with the current format info.
        return tryParse(s,
                7,
                NumberFormatInfo2.getCurrentInfo(),
                result);
    }

}
