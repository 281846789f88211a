/*
 * Wraps the unsigned 32-bit parser and formatter for values held in a long. compare range-checks
 * both operands against 0 to 0xFFFFFFFF and then uses an ordinary signed comparison, which orders
 * correctly because every accepted value is non-negative. The parse and format methods pass values
 * straight to UInt32Parser and NumberFormatter without that range check.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.exceptions.BaseException;
import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.exceptions.OverflowException2;
import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.thirdparty.common.runtime.system.numbers.NumberFormatter;
import com.belvovio.viewer.internal.thirdparty.common.runtime.system.numbers.UInt32Parser;

public final class UInt32Utils {
    /**
     * Example: compare(1, 4294967295L) returns -1, while compare(0, 4294967296L) throws
     * OverflowException2 before comparing.
     */
    public static int compare(long long1, long long2) {
        checkRange(long1);
        checkRange(long2);
        if (long1 < long2) {
            return -1;
        } else if (long1 > long2) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Turns BaseException and OverflowException2 from parseRadix into false; other exceptions
     * propagate. out needs at least one element, and out[0] is written only when parsing succeeds.
     */
    public static boolean tryParse(String s, int fromBase, IFormatProvider2 provider, long[] out) {
        try {
            out[0] = parseRadix(s, fromBase, provider);
            return true;
        } catch (BaseException ex) {
            return false;
        } catch (OverflowException2 ex2) {
            return false;
        }
    }

    public static boolean tryParse(String s, long[] out) {
        // Fills in 7 as the second argument and the current NumberFormatInfo2 as provider.
        return tryParse(s, 7, NumberFormatInfo2.getCurrent(), out);
    }

    public static long parseLong(String s) {
        return UInt32Parser.parse(s);
    }

    public static long parseLong(String s, int radix) {
        return UInt32Parser.parseInBase(s, radix);
    }

    public static long parseRadix(String s, int fromBase, IFormatProvider2 provider) {
        return UInt32Parser.parseWithStyle(s, fromBase, provider);
    }

    public static String toString(long value) {
        return NumberFormatter.formatUInt32(null, value, NumberFormatInfo2.getCurrent());
    }

    public static String format(long value, String format) {
        return NumberFormatter.formatUInt32(format, value, NumberFormatInfo2.getCurrent());
    }

    public static String format(long value, String format, IFormatProvider2 provider) {
        return NumberFormatter.formatUInt32(format, value, provider);
    }

    private static void checkRange(long value) {
        if (value > 0xFFFFFFFFL || value < 0L) {
            throw new OverflowException2();
        }
    }
}
