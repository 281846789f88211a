/*
 * Static helpers for int values: three-way comparison, equality tests against a boxed Integer,
 * parsing through Int32Parser and formatting through ByteFormatter. The formatting overloads
 * without ConversionOptions, and the two-argument tryParse, use CultureInfo2's current culture.
 * Formatting without a format string passes a null format.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo2;
import com.belvovio.viewer.internal.imaging.internal.arrays.ByteFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.Int32Parser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.Serializable2;

@Serializable2
public final class Int32Helper {
    /// <summary>
    /// 0x7FFFFFFF
    /// </summary>
    public static final int maxValue = 0x7FFFFFFF;

    /// <summary>
    /// 0x80000000
    /// </summary>
    public static final int minValue = 0x80000000;

    /**
     * Compares instead of subtracting, so nothing overflows: compare(Integer.MIN_VALUE, 1) gives
     * -1, whereas MIN_VALUE - 1 would wrap to MAX_VALUE and look positive.
     */
    public static int compare(int a, int b) {
        if (a < b) {
            return -1;
        }
        if (a > b) {
            return 1;
        }


        return 0;
    }

    public static int compare(int a, Object b) {
        int num;
        // A null argument ranks below every int.
        if (b == null) {
            return 1;
        }
        // This is an exact class test, so a boxed Long or Short throws even when numerically
        // equal; compare(5, 5L) throws.
        if (b.getClass() != Integer.class) {
            throw new ArgumentException("Object must be of type Int32");
        }
        if (a < (num = BoxingHelper.toInt32(b))) {
            return -1;
        }
        if (a > num) {
            return 1;
        }


        return 0;
    }

    public static boolean isEqual(int a, int b) {
        return a == b;
    }

    public static boolean isEqual(int a, Object b) {
        // Unlike compare, a null or non-Integer argument yields false rather than throwing, so
        // isEqual(5, 5L) is false.
        return b != null && b.getClass() == Integer.class && BoxingHelper.toInt32(b) == a;
    }

    public static int fromInt(int a)
    {
        return a;
    }

    public static int getSize() {
        return 9;
    }

    public static int parse(String s) {
        return Int32Parser.parse(s);
    }

    public static int parse(String s, int style) {
        return Int32Parser.parse(s, style);
    }

    public static int parse(String s, ConversionOptions ops) {
        return Int32Parser.parse(s, ops);
    }

    public static int parse(String s, int style, ConversionOptions ops)
    {
        return Int32Parser.parse(s, style, ops);
    }

    /// <summary>
    /// Parses into result[0]; on failure stores 0 and returns false.
    /// </summary>

    public static boolean tryParse(String s, int style, ConversionOptions ops, int[] result)
    {
        // Catches any Exception from parsing or from the store. If result is null or empty, the
        // store in the catch throws again and escapes the method.
        try {
            result[0] = parse(s, style, ops);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
    }

    public static boolean tryParse(String s, int[] result) {
        return tryParse(s, 7, CultureInfo2.getCurrentCulture(), result);
    }

    public static String toString(int i) {
        // The cast picks the String-format overload of formatInt32 and passes no format.
        return ByteFormatter.formatInt32((String) null, (int) i, CultureInfo2.getCurrentCulture());
    }

    public static String toString(int i, ConversionOptions ops) {
        return ByteFormatter.formatInt32((String) null, (int) i, ops);
    }

    public static String toString(int i, String format) {
        return ByteFormatter.formatInt32(format, (int) i, CultureInfo2.getCurrentCulture());
    }

    public static String toString(int i, String format, ConversionOptions ops) {
        return ByteFormatter.formatInt32(format, (int) i, ops);
    }


}
