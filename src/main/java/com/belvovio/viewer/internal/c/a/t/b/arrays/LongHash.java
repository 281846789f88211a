/*
 * Static helpers treat a long as an unsigned 32-bit number, with checkRange limiting values to 0
 * through 4294967295. Comparison converts a boxed Long or Integer, parsing goes to UInt32Parser
 * and formatting to NumberFormatter.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.c.a.t.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.exceptions.ComparisonException;
import com.belvovio.viewer.internal.c.a.t.exceptions.OverflowException2;
import com.belvovio.viewer.internal.calendar3.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.t.system.numbers.NumberFormatter;
import com.belvovio.viewer.internal.c.a.t.system.numbers.UInt32Parser;

public final class LongHash {
    /**
     * The range check runs before the null test, so an out-of-range value throws
     * OverflowException2 even for null. A null obj returns 1, and any type other than exact Long
     * or Integer throws ArgumentException2.
     */
    public static int compareUInt32(long value, Object obj) {
        checkRange(value);
        if (obj == null)
            return 1;
        if (obj.getClass() != Long.class && obj.getClass() != Integer.class)
            throw new ArgumentException2("Object must be of type UInt32");

        long convertedValue = ValueConverter.toUInt32(obj);
        if (value < convertedValue)
            return -1;
        if (value > convertedValue)
            return 1;
        return 0;
    }

    /**
     * Only ComparisonException and OverflowException2 become false, and in that case result[0]
     * keeps whatever it held before; any other exception from the parser propagates.
     */
    public static boolean tryParse(String value, int style, ConversionContext provider, long[] result) {
        try {
            result[0] = parse(value, style, provider);
            return true;
        } catch (ComparisonException ex) {
            return false;
        } catch (OverflowException2 ex) {
            return false;
        }
    }

    public static boolean tryParse(String value, long[] result) {
        // Uses style 7 with the current number format info.
        return tryParse(value, 7, NumberFormatInfo2.getCurrentInfo(), result);
    }

    public static long parse(String value) {
        return UInt32Parser.parse(value);
    }

    public static long parse(String value, int style, ConversionContext provider) {
        return UInt32Parser.parse(value, style, provider);
    }

    public static String format(long value) {
        return NumberFormatter.formatUInt32(null, value, NumberFormatInfo2.getCurrentInfo());
    }

    public static String format(long value, String style, ConversionContext provider) {
        return NumberFormatter.formatUInt32(style, value, provider);
    }

    private static void checkRange(long value) {
        if (value > 4294967295L || value < 0)
            throw new OverflowException2();
    }
}
