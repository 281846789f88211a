/*
 * Static helpers for long values in the same shape as Int32Helper: three-way comparison,
 * boxed-Long equality, a 32-bit hash, parsing through Int64Parser and formatting through
 * ByteFormatter. CultureInfo2's current culture is filled in where formatting or the two-argument
 * tryParse gets no ConversionOptions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo2;
import com.belvovio.viewer.internal.imaging.internal.arrays.ByteFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.Int64Parser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.Serializable2;

@Serializable2
public final class Int64Helper {
    /// <summary>
    /// 0x7FFFFFFFFFFFFFFFL
    /// </summary>
    public static final long maxValue = 0x7FFFFFFFFFFFFFFFL;

    /// <summary>
    /// 0x8000000000000000L
    /// </summary>
    public static final long minValue = 0x8000000000000000L;

    /**
     * Returns -1, 0 or 1 without subtracting: compare(Long.MIN_VALUE, 1) is -1, while the
     * difference would wrap to Long.MAX_VALUE.
     */
    public static int compare(long a, long b) {
        if (a < b) {
            return -1;
        }
        if (a > b) {
            return 1;
        }


        return 0;
    }

    public static int compare(long a, Object b) {
        long num;
        if (b == null) {
            return 1;
        }
        // Only an exact Long is accepted, so a boxed Integer throws even when numerically equal;
        // compare(5L, 5) throws.
        if (b.getClass() != Long.class) {
            throw new ArgumentException("Object must be of type Int64");
        }
        if (a < (num = BoxingHelper.toInt64(b))) {
            return -1;
        }
        if (a > num) {
            return 1;
        }


        return 0;
    }

    public static boolean isEqual(long a, long b) {
        return a == b;
    }

    public static boolean isEqual(long a, Object b) {
        // A null or non-Long argument gives false rather than throwing.
        return b != null && b.getClass() == Long.class && BoxingHelper.toInt64(b) == a;
    }

    public static int hash(long num) {
        // folds the upper 32 bits into the lower ones
        return (int) num ^ (int) (num >> 32);
    }

    public static int getSize() {
        return 11;
    }

    public static boolean tryParse(String s, int style, ConversionOptions ops, long[] result) {
        try {
            result[0] = parse(s, style, ops);
            return true;
        } catch (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
            return false;
        }
    }

    public static boolean tryParse(String s, long[] result) {
        return tryParse(s, 7, CultureInfo2.getCurrentCulture(), result);
    }

    public static long parse(String s) {
        return Int64Parser.parse(s);
    }

    public static long parse(String s, ConversionOptions ops) {
        // Passes style 7 explicitly to Int64Parser, the same style the two-argument tryParse uses.
        return Int64Parser.parse(s, 7, ops);
    }

    public static long parse(String s, int style) {
        return Int64Parser.parse(s, style);
    }

    public static long parse(String s, int style, ConversionOptions ops) {
        return Int64Parser.parse(s, style, ops);
    }

    public static String toString(long i) {
        // The String cast selects the format-string overload of formatInt64 and passes no format.
        return ByteFormatter.formatInt64((String) null, (long) i, CultureInfo2.getCurrentCulture());
    }

    public static String toString(long i, ConversionOptions ops) {
        return ByteFormatter.formatInt64((String) null, (long) i, ops);
    }

    public static String toString(long i, String format) {
        return ByteFormatter.formatInt64(format, (long) i, CultureInfo2.getCurrentCulture());
    }

    public static String toString(long i, String format, ConversionOptions ops) {
        return ByteFormatter.formatInt64(format, (long) i, ops);
    }


}
