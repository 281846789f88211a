package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.compat.net.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.net.runtime.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.compat.net.runtime.impl.numbers.IntegerParser;
import com.belvovio.viewer.internal.compat.net.runtime.impl.numbers.NumberFormatter;

public final class Int16 {
    /**
     * Compare two Int16 numbers
     *
     * @param r1 First Int16 argument
     * @param r2 Second Int16 argument
     * @return Greater, equal or less integer
     */
    public static int compareInt16(int r1, int r2) {
        // Both arguments must lie in 0..65535, otherwise OutOfRangeException.
        checkRange(r1);
        checkRange(r2);
        if (r1 < r2)
            return -1;
        if (r1 > r2)
            return 1;
        return 0;
    }

    /**
     * Compares to object
     *
     * @param r Int16 value to compare
     * @param a Other object
     * @return Least, equal or greater integer
     */
    public static int compareToObject(int r, Object a) {
        checkRange(r);
        // Null sorts before every value, so any r compares greater.
        if (a == null) {
            return 1;
        }

        // Only boxed Integer or Short are accepted; other types throw ArgumentException2.
        if (a.getClass() != Integer.class && a.getClass() != Short.class) {
            throw new ArgumentException2("Object must be of type Int16");
        }

        int o = ObjectConverter.objectToUInt16(a);
        if (r < o) {
            return -1;
        } else if (r > o) {
            return 1;
        }
        return 0;
    }

    /**
     * Convert to Int16
     *
     * @param value Int32 value
     * @return Int16 value
     */
    public static int toInt16(int value) {
        // Returns the value unchanged once it passes the 0..65535 check.
        checkRange(value);
        return value;
    }

    /**
     * Parse string with radix
     *
     * @param str   String
     * @param radix Radix
     * @return Int16 value
     */
    public static int parseWithRadix(String str, int radix) {
        return IntegerParser.parseWithRadix(str, radix);
    }

    /**
     * Parse string with provider
     *
     * @param s        String
     * @param style    Number styles
     * @param provider Number format
     * @return Int16 value
     */
    public static int parseWithProvider(String s, int style, PairOperandsB provider) {
        return IntegerParser.parse(s, style, provider);
    }


    /**
     * Try parse string
     *
     * @param s          String
     * @param style      Number styles
     * @param provider   Number format
     * @param initialNum Int16 initial value
     * @return True on success
     */
    public static boolean tryParse(String s, int style, PairOperandsB provider, int[] initialNum) {
        try {
            int temp = parseWithProvider(s, style, provider);
            initialNum[0] = temp;
        } catch (Exception e) {
            initialNum[0] = 0;
            return false;
        }
        return true;
    }

    /**
     * Static format method
     *
     * @param r      Value
     * @param format Number format
     * @return Formatted string
     */
    public static String formatWithFormat(int r, String format) {
        checkRange(r);
        return NumberFormatter.formatInt16(format, r, NumberFormatInfo2.getReadOnlyInvariant());
    }

    /**
     * Static format
     *
     * @param r        Value
     * @param format   Number format
     * @param provider Provider
     * @return Formatted string
     */
    public static String formatWithFormatAndProvider(int r, String format, PairOperandsB provider) {
        checkRange(r);
        return NumberFormatter.formatInt16(format, r, provider);
    }

    /**
     * Accepted range is 0 to 65535 inclusive; negative values throw.
     */
    private static void checkRange(int r) {
        if (r > 65535 || r < 0) {
            throw new OutOfRangeException();
        }
    }
}
