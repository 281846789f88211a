/*
 * Treats a long as an unsigned 32-bit number. compareUInt32 range-checks both arguments against 0
 * to 4294967295 before comparing. Parsing goes to Int64Parser and formatting to NumberFormatter;
 * the try variants return the parsed value in result[0].
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.c.a.cd.runtime.numbers.Int64Parser;
import com.belvovio.viewer.internal.c.a.cd.runtime.numbers.NumberFormatter;

public final class UInt32Helper {
    public static int compareUInt32(long value1, long value2) {
        checkRange(value1);
        checkRange(value2);
        if (value1 < value2) {
            return -1;
        } else {
            return value1 > value2 ? 1 : 0;
        }
    }

    public static boolean tryParseWith(String str, int numberStyle, IFormatProvider2 info, long[] result) {
        try {
            // Only BaseException and OverflowException2 are caught, and any other exception
            // propagates. result[0] is written only on success, so after false it keeps its
            // earlier value.
            result[0] = parseWith(str, numberStyle, info);
            return true;
        } catch (BaseException formatError) {
            return false;
        } catch (OverflowException2 overflow) {
            return false;
        }
    }

    public static boolean tryParse(String str, long[] result) {
        // Uses the fixed style value 7 and the current format info.
        return tryParseWith(str, 7, NumberFormatInfo2.getCurrentInfo(), result);
    }

    public static long parse(String str) {
        return Int64Parser.parseUInt32(str);
    }

    public static long parseWith(String str, int numberStyle, IFormatProvider2 info) {
        return Int64Parser.parseUInt32WithStyle(str, numberStyle, info);
    }

    public static String formatDefault(long value1) {
        // Formatting calls NumberFormatter with the long as given; checkRange is not called here.
        return NumberFormatter.formatUInt32(null, value1, NumberFormatInfo2.getCurrentInfo());
    }

    public static String formatWithProvider(long value, IFormatProvider2 info) {
        return NumberFormatter.formatUInt32(null, value, info);
    }

    public static String formatWithFormatAndProvider(long value, String format, IFormatProvider2 info) {
        return NumberFormatter.formatUInt32(format, value, info);
    }

    private static void checkRange(long value) {
        if (value > 4294967295L || value < 0L) {
            throw new OverflowException2();
        }
    }
}
