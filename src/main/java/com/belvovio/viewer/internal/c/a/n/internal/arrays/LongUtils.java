/*
 * Static long helpers: a 32-bit hash, plus parsing through LongParser and formatting through
 * NumberFormatter.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.common.runtime.net.internal.numbers.LongParser;
import com.belvovio.viewer.internal.common.runtime.net.internal.numbers.NumberFormatter;

public final class LongUtils {
    public static int hashCodeOf(long self) {
        // XORs the low 32 bits with the high 32 bits. For example, 0x100000002L gives 2 ^ 1 = 3,
        // and -1L gives -1 ^ -1 = 0.
        return (int) self ^ ((int) (self >> 32));
    }

    /**
     * Unlike IntUtils.tryParseAt, a failed parse returns false without writing result[0], which
     * keeps whatever the caller put there.
     */
    public static boolean tryParseAt(String s, int styles, FormatProvider formatProvider, long[] result) {
        try {
            result[0] = parseWithProvider(s, styles, formatProvider);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static long parse(String s, int styles) {
        return LongParser.parseWithStyle(s, styles);
    }

    public static long parseWithProvider(String s, int styles, FormatProvider formatProvider) {
        return LongParser.parseWithStyleAndProvider(s, styles, formatProvider);
    }

    public static String toString(long self) {
        return NumberFormatter.formatLong(null, self, NumberFormatInfo2.getCurrentInfo());
    }

    public static String toStringWithProvider(long self, FormatProvider formatProvider) {
        return NumberFormatter.formatLong(null, self, formatProvider);
    }

    public static String toStringWithFormatAndProvider(long self, String format, FormatProvider formatProvider) {
        return NumberFormatter.formatLong(format, self, formatProvider);
    }
}
