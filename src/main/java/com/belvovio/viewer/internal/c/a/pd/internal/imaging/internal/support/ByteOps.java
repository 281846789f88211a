/*
 * Static helpers for byte values: ordering, equality, hashing and text conversion. Comparison and
 * equality work on the raw signed values. Every parse and format call forwards to ByteParser or
 * ByteFormatter, and the default culture from CultureInfo2 is filled in where the caller gives
 * none. The tryParse overloads wrap parse and turn any exception into a false return.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo2;
import com.belvovio.viewer.internal.imaging.internal.arrays.ByteFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numbers.ByteParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.Serializable2;

@Serializable2
public final class ByteOps {
    public static final byte MinValue = Byte.MIN_VALUE;
    public static final byte MaxValue = Byte.MAX_VALUE;

    /**
     * Both bytes widen to int before the subtraction, so the result stays within -255..255 and
     * cannot overflow; for example compare(-128, 127) returns -255.
     */
    public static int compare(byte value1, byte value2) {
        return value1 - value2;
    }

    /**
     * A null argument ranks below any byte, and an object whose class is not exactly Byte is
     * rejected with ArgumentException.
     */
    public static int compare(byte value1, Object value2) {
        if (value2 == null) {
            return 1;
        }
        if (value2.getClass() == Byte.class) {
            return value1 - Base64Codec.toByte(value2);
        }
        throw new ArgumentException("Object must be of type System.SByte");
    }

    public static boolean equals(byte a, byte b) {
        return a == b;
    }

    /**
     * Unlike compare, a null or non-Byte argument yields false rather than an exception.
     */
    public static boolean equals(byte value, Object value1) {
        if (value1 == null || value1.getClass() != Byte.class) {
            return false;
        }
        return Base64Codec.toByte(value1) == value;
    }

    /**
     * The shifted copy fills the second byte: for 3 this gives 3 ^ 768 = 771, and for -1 the
     * sign-extended bits cancel to 255.
     */
    public static int getHashCode(byte value) {
        return value ^ (value << 8);
    }

    public static int getTypeCode() {
        return 5;
    }

    public static byte parse(String value) {
        return ByteParser.parse(value);
    }

    public static byte parse(String value, int numberStyle) {
        return ByteParser.parse(value, numberStyle);
    }

    public static byte parse(String value, ConversionOptions conversionOptions) {
        return ByteParser.parse(value, conversionOptions);
    }

    public static byte parse(String value, int numberStyle, ConversionOptions conversionOptions) {
        return ByteParser.parse(value, numberStyle, conversionOptions);
    }

    public static String toText(byte value) {
        return ByteFormatter.format(null, value, CultureInfo2.getDefaultCulture());
    }

    public static String format(byte value, ConversionOptions conversionOptions) {
        return ByteFormatter.format(null, value, conversionOptions);
    }

    public static String format(byte value, String formatSpecifier) {
        return ByteFormatter.format(formatSpecifier, value, CultureInfo2.getDefaultCulture());
    }

    public static String format(byte value, String formatSpecifier, ConversionOptions provider) {
        return ByteFormatter.format(formatSpecifier, value, provider);
    }

    /**
     * result must be an array with at least one element. It receives the parsed byte, or 0 when
     * parse throws anything, and the return value tells which happened.
     */
    public static boolean tryParse(String s, int styles, ConversionOptions provider, byte[] result) {
        try {
            result[0] = parse(s, styles, provider);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
    }

    public static boolean tryParse(String value, byte[] result) {
        // Delegates with the fixed style value 7 and the default culture.
        return tryParse(value, 7, CultureInfo2.getDefaultCulture(), result);
    }
}
