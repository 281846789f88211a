package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.compat.net.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.net.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.compat.net.runtime.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.compat.net.runtime.impl.numbers.NumberFormatter;
import com.belvovio.viewer.internal.compat.net.runtime.impl.numbers.NumberParser;

/**
 * Unsigned Int32 structure
 */
public final class UInt32 {
    /**
     * Compare two unsigned integers
     *
     * @param r1 First uint
     * @param r2 Right uint
     * @return Greater, equal or less integer
     */
    public static int compareUInt32(long r1, long r2) {
        // Both arguments must lie in 0..4294967295, otherwise OutOfRangeException.
        checkRange(r1);
        checkRange(r2);
        if (r1 < r2)
            return -1;
        if (r1 > r2)
            return 1;
        return 0;
    }

    /**
     * Compare with object
     *
     * @param r Value
     * @param a Other object
     * @return Positive, zero or negative number
     */
    public static int compareToObject(long r, Object a) {
        checkRange(r);

        // Null sorts before every value, so any r compares greater.
        if (a == null) {
            return 1;
        }

        // Only boxed Long or Integer are accepted; Short, String or other types throw.
        if (a.getClass() != Long.class && a.getClass() != Integer.class) {
            throw new ArgumentException2("Object must be of type UInt32");
        }

        long ua = ObjectConverter.objectToUInt32(a);
        if (r < ua) {
            return -1;
        } else if (r > ua) {
            return 1;
        }
        return 0;
    }


    /**
     * Convert to Int32
     *
     * @param value UInt32 value
     * @return Int32 value
     */
    public static int toInt(long value) {
        checkRange(value);
        // Keeps the low 32 bits, so values above 2147483647 become negative, e.g. 4294967295 gives
        // -1.
        return new Long(value).intValue();
    }


    /**
     * Try parse string
     *
     * @param s       String
     * @param styles  Number styles
     * @param culture Culture
     * @param result  UInt32 value
     * @return True on success
     */
    public static boolean tryParse(String s, int styles, PairOperandsB culture, long[] result) {
        // Only InvalidStateException and OutOfRangeException mean failure; any other exception
        // propagates. On failure result[0] is left unchanged.
        try {
            long temp = parseWithProvider(s, styles, culture);
            result[0] = temp;
        } catch (InvalidStateException e) {
            return false;
        } catch (OutOfRangeException e) {
            return false;
        }
        return true;
    }

    /**
     * Try parse string
     *
     * @param s     String
     * @param value UInt32 value
     * @return True on success
     */
    public static boolean tryParseDefault(String s, long[] value) {
        return tryParse(s, 7, NumberFormatInfo2.getReadOnlyInvariant(), value);
    }

    /**
     * Parse string
     *
     * @param s String
     * @return UInt32 value
     */
    public static long parse(String s) {
        return NumberParser.parse(s);
    }

    /**
     * Parse with radix
     *
     * @param s     String
     * @param radix Radix
     * @return UInt32 value
     */
    public static long parseWithRadix(String s, int radix) {
        return NumberParser.parseWithRadix(s, radix);
    }

    /**
     * Parse with provider
     *
     * @param s        String
     * @param style    Number style
     * @param provider Provider
     * @return UInt32 value
     */
    public static long parseWithProvider(String s, int style, PairOperandsB provider) {
        return NumberParser.parseWithProvider(s, style, provider);
    }

    /**
     * Static format method
     *
     * @param r Value
     * @return Formatted string
     */
    public static String formatUnsigned(long r) {
        return NumberFormatter.format(null, r, NumberFormatInfo2.getReadOnlyInvariant());
    }

    /**
     * Static format method
     *
     * @param r   Value
     * @param frm Format provider
     * @return Formatted string
     */
    public static String formatWithProvider(long r, PairOperandsB frm) {
        return NumberFormatter.format(null, r, frm);
    }

    /**
     * Static format method
     *
     * @param r      Value
     * @param format Number format
     * @return Formatted string
     */
    public static String formatWithFormat(long r, String format) {
        return NumberFormatter.format(format, r, NumberFormatInfo2.getReadOnlyInvariant());
    }

    /**
     * Static format method
     *
     * @param r      Value
     * @param format Number format
     * @param frm    Format provider
     * @return Formatted string
     */
    public static String formatWithFormatAndProvider(long r, String format, PairOperandsB frm) {
        return NumberFormatter.format(format, r, frm);
    }

    /**
     * Valid range is 0 to 4294967295 inclusive, held in a long because Java has no unsigned int.
     */
    private static void checkRange(long value) {
        if (value > 4294967295L || value < 0L) {
            throw new OutOfRangeException();
        }
    }
}
