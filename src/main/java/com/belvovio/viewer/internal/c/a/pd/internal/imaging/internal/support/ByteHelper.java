/*
 * Static helpers that treat a Java byte as an unsigned value from 0 to 255 for comparing, testing
 * equality and converting, and that pass parsing and formatting on to ByteParser and
 * ByteFormatter. Each comparison masks both operands with 0xFF first, so the signed byte -1 counts
 * as 255 and sorts above 127. The tryParse overloads wrap parseByte and report failure through a
 * boolean and a one-element output array instead of an exception.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.Serializable2;
import com.belvovio.viewer.internal.imaging.internal.arrays.ByteFormatter;
import com.belvovio.viewer.internal.imaging.internal.arrays.ByteParser;

@Serializable2
public final class ByteHelper {
    public static final int minValue = 0;
    public static final int maxValue = 255;

    /**
     * Returns -1, 0 or 1 by unsigned order. For example, value (byte) 0x80 becomes 128 while other
     * 0x7F stays 127, so the result is 1, where a signed comparison would give -1.
     */
    public static int compare(byte value, byte other) {
        if ((value & 0xFF) < (other & 0xFF))
            return -1;
        if ((value & 0xFF) > (other & 0xFF))
            return 1;

        return 0;
    }

    /**
     * A null object counts as smaller, so the result is 1. Any object whose runtime class is not
     * exactly Byte throws ArgumentException before it is converted.
     */
    public static int compare(byte value, Object valueOb) {
        if (valueOb == null) {
            return 1;
        }

        if (valueOb.getClass() != Byte.class) {
            throw new ArgumentException("Object must be of type Byte");
        }

        byte result = Base64Codec.toByte(valueOb);

        if ((value & 0xFF) < (result & 0xFF))
            return -1;
        if ((value & 0xFF) > (result & 0xFF))
            return 1;

        return 0;
    }

    public static boolean areEqual(byte value, byte other) {
        return (value & 0xFF) == (other & 0xFF);
    }

    /**
     * Null or a non-Byte object gives false here instead of the exception that compare throws.
     */
    public static boolean areEqual(byte value, Object obj) {
        if (obj != null && obj.getClass() == Byte.class) {
            int result = Base64Codec.toByte(obj);
            return (result & 0xFF) == (value & 0xFF);
        }
        return false;
    }

    /**
     * Widens without sign extension, so (byte) -1 yields 255 rather than -1.
     */
    public static int toInt(byte b) {
        return b & 0xFF;
    }

    public static int getSize() {
        return 6;
    }


    public static byte parseByte(String s) {
        return ByteParser.parse(s);
    }

    public static byte parseByte(String s, int numberStyle) {
        return ByteParser.parse(s, numberStyle);
    }

    public static byte parseByte(String s, ConversionOptions conversionOptions) {
        return ByteParser.parse(s, conversionOptions);
    }

    public static byte parseByte(String s, int numberStyle, ConversionOptions conversionOptions) {
        return ByteParser.parse(s, numberStyle, conversionOptions);
    }


    /**
     * The null first argument gives ByteFormatter no pattern. The overloads without options pass
     * the current CultureInfo2 in place of ConversionOptions.
     */
    public static String format(byte value) {
        return ByteFormatter.format(null, value, CultureInfo2.getCurrent());
    }

    public static String format(byte value, ConversionOptions conversionOptions) {
        return ByteFormatter.format(null, value, conversionOptions);
    }

    public static String format(byte value, String format) {
        return ByteFormatter.format(format, value, CultureInfo2.getCurrent());
    }

    public static String format(byte value, String format, ConversionOptions conversionOptions) {
        return ByteFormatter.format(format, value, conversionOptions);
    }

    /**
     * Any exception from parsing is caught, including one from a null or malformed string;
     * result[0] is then set to 0 and false is returned. The caller must pass an array with at
     * least one element, because the catch branch writes result[0] again and a null or empty array
     * would throw from there.
     */
    public static boolean tryParse(String s, int numberStyle, ConversionOptions conversionOptions, byte[] result) {
        try {
            result[0] = ByteHelper.parseByte(s, numberStyle, conversionOptions);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }

    }

    /**
     * Delegates with the fixed number style 7 and the current CultureInfo2 as the conversion
     * options.
     */
    public static boolean tryParse(String s, byte[] result) {
        return ByteHelper.tryParse(s, (int) 7, CultureInfo2.getCurrent(), result);
    }
}
