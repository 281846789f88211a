/*
 * Static helpers for signed 64-bit values: a hash that folds the long into an int, plus parse and
 * format calls passed straight to Int64Parser and NumberFormatter with the caller's style, format
 * and provider.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.thirdparty.common.runtime.system.numbers.Int64Parser;
import com.belvovio.viewer.internal.thirdparty.common.runtime.system.numbers.NumberFormatter;

public final class LongUtils {
    public static int hashLong(long item) {
        // XORs the low and high 32-bit halves. The result equals Long.hashCode because the int
        // cast drops the sign-filled bits of the arithmetic shift. Example: 0x100000001L gives 1 ^
        // 1 = 0.
        return (int) item ^ (int) (item >> 32);
    }

    public static long parseLong(String s, int i, IFormatProvider2 iFormatProvider2) {
        return Int64Parser.parseWithStyle(s, i, iFormatProvider2);
    }

    public static String formatLong(long v, String format, IFormatProvider2 formatProvider) {
        return NumberFormatter.formatInt64(format, v, formatProvider);
    }
}
