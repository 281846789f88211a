/*
 * Static integer helpers that pass parsing to IntParser and formatting to NumberFormatter.
 * Overloads without a provider use NumberFormatInfo2.getCurrentInfo(), so their results follow the
 * current culture.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.common.runtime.net.internal.numbers.IntParser;
import com.belvovio.viewer.internal.common.runtime.net.internal.numbers.NumberFormatter;

public final class IntUtils {
    /**
     * Returns only -1, 0 or 1, never the difference left - right. This avoids overflow, for
     * example when comparing Integer.MIN_VALUE with 1.
     */
    public static int compare(int left, int right) {
        if (left < right) {
            return -1;
        }
        return left > right ? 1 : 0;
    }

    public static boolean equals(int left, int right) {
        return left == right;
    }

    public static int identity(int value) {
        return value;
    }

    public static int parse(String s) {
        return IntParser.parse(s);
    }

    public static int parseWithProvider(String s, FormatProvider formatProvider) {
        return IntParser.parseWithProvider(s, formatProvider);
    }

    public static int parseWithStyle(String s, int styles, FormatProvider formatProvider) {
        return IntParser.parseWithStyleAndProvider(s, styles, formatProvider);
    }

    /**
     * result is a one-element array used as an out parameter. Any exception from parsing, not just
     * a format error, is caught. On failure result[0] is set to 0 and false is returned, so
     * callers can rely on a defined value.
     */
    public static boolean tryParseAt(String s, int styles, FormatProvider formatProvider, int[] result) {
        try {
            result[0] = parseWithStyle(s, styles, formatProvider);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
    }

    public static boolean tryParse(String s, int[] result) {
        // 7: default style flags for integer parsing
        return tryParseAt(s, 7, NumberFormatInfo2.getCurrentInfo(), result);
    }

    public static String toString(int self) {
        // A null format asks NumberFormatter for its default integer form.
        return NumberFormatter.formatInt(null, self, NumberFormatInfo2.getCurrentInfo());
    }

    public static String toStringWithProvider(int self, FormatProvider formatProvider) {
        return NumberFormatter.formatInt(null, self, formatProvider);
    }

    public static String toStringWithFormat(int self, String format) {
        return NumberFormatter.formatInt(format, self, NumberFormatInfo2.getCurrentInfo());
    }

    public static String toStringWithFormatAndProvider(int self, String format, FormatProvider formatProvider) {
        return NumberFormatter.formatInt(format, self, formatProvider);
    }
}
