/*
 * Static helpers for enum values held as longs. They cover name and number formatting through
 * EnumBase, thin wrappers that turn a byte, short, int or long into an int through one helper
 * each, and a same-type value comparison.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.core2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.Serializable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.BitOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConversionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ShortOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

@Serializable2
public final class EnumUtil {
    public static String formatName(Class<?> type, long value) {
        return EnumBase.toString(type, value);
    }

    public static String formatName(Class<?> type, long value, String format) {
        // A missing or empty format falls back to "G", the name form.
        if (format == null || format.length() == 0) format = "G";
        if (StringUtils.compareIgnoreCase(format, "G", (short) 5) == 0) return formatName(type, value);
        // D gives the plain decimal text of the raw long, ignoring the type; X passes the format
        // string itself on to Int64Helper.
        if (StringUtils.compareIgnoreCase(format, "D", (short) 5) == 0) return Int64Helper.toString(value);
        if (StringUtils.compareIgnoreCase(format, "X", (short) 5) == 0) return Int64Helper.toString(value, format);
        // F is accepted and formats the same way as G; any other specifier, such as "N", throws
        // FormatException.
        if (StringUtils.compareIgnoreCase(format, "F", (short) 5) != 0) {
            throw new FormatException("Invalid Enum Format Specification");
        }
        return formatName(type, value);
    }

    /**
     * These instance overloads ignore the options and return the same result as the matching
     * static overload.
     */
    @Deprecated
    public String formatName(Class<?> type, long value, ConversionOptions options) {
        return formatName(type, value);
    }

    @Deprecated
    public String formatName(Class<?> type, long value, String format, ConversionOptions options) {
        return formatName(type, value, format);
    }

    /**
     * Each of these bit helpers forwards its argument to one support method and returns that int
     * unchanged, so their results depend entirely on those helpers.
     */
    public static int byteBits(byte value) {
        return ByteOps.getHashCode(value);
    }

    public static int unsignedByteBits(byte value) {
        return ByteHelper.toInt(value);
    }

    public static int shortBits(short value) {
        return ShortOps.getHashCode(value);
    }

    public static int intBits(int value) {
        return IntHasher.hash(value);
    }

    public static int unsignedIntBits(int value) {
        return Int32Helper.fromInt(value);
    }

    public static int longBits(long value) {
        return LongFormatter.hash(value);
    }

    public static int unsignedLongBits(long value) {
        return Int64Helper.hash(value);
    }

    public static int trailingZeroBits(long value) {
        return BitOps.trailingZeroBits(value);
    }

    /***
     * Compare values of given type for equality
     */
    public static boolean sameValue(Class<?> type1, long value1, Class<?> type2, long value2) {
        // Values of different classes never match even when the longs are equal. A null type, or a
        // type that TypeHelper does not report as a value type, also yields false.
        return type1 != null && type2 != null
                && type1.equals(type2)
                && TypeHelper.getTypeInfo(type1).isValueType()
                && value1 == value2;
    }
}
