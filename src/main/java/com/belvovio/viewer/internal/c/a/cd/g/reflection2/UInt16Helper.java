/*
 * Treats an int as an unsigned 16-bit number. Compare and every format method reject values
 * outside 0 to 65535 with OverflowException2 before doing any work. Parsing goes to PairOperandsB,
 * and the try variant reports success as a boolean with the value in result[0].
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.c.a.cd.runtime.numbers.NumberFormatter;
import com.belvovio.viewer.internal.c.a.cd.runtime.numbers.PairOperandsB;

public final class UInt16Helper {
    public static int compareUInt16(int value1, int value2) {
        // Both arguments are range-checked first, so an out-of-range value throws instead of being
        // compared.
        checkRange(value1);
        checkRange(value2);
        if (value1 < value2) {
            return -1;
        } else {
            return value1 > value2 ? 1 : 0;
        }
    }

    public static int parseUInt16(String str, int numberStyle, IFormatProvider2 info) {
        return PairOperandsB.parseUInt16(str, numberStyle, info);
    }

    public static boolean tryParseWith(String str, int numberStyle, IFormatProvider2 info, int[] result) {
        try {
            // Any exception from parsing is caught, and result[0] is then set to 0 before false is
            // returned; result needs at least one element.
            result[0] = parseUInt16(str, numberStyle, info);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
    }

    public static boolean tryParse(String str, int[] result) {
        // Uses the fixed style value 7 and the current format info.
        return tryParseWith(str, 7, NumberFormatInfo2.getCurrentInfo(), result);
    }

    public static String formatDefault(int value1) {
        checkRange(value1);
        return NumberFormatter.formatUInt16(null, value1, NumberFormatInfo2.getCurrentInfo());
    }

    public static String formatWithProvider(int value, IFormatProvider2 info) {
        checkRange(value);
        return NumberFormatter.formatUInt16(null, value, info);
    }

    public static String formatWithFormat(int value, String format) {
        checkRange(value);
        return NumberFormatter.formatUInt16(format, value, NumberFormatInfo2.getCurrentInfo());
    }

    public static String formatWithFormatAndProvider(int value, String format, IFormatProvider2 info) {
        checkRange(value);
        return NumberFormatter.formatUInt16(format, value, info);
    }

    private static void checkRange(int value) {
        if (value > 65535 || value < 0) {
            throw new OverflowException2();
        }
    }
}
