/*
 * Static float helpers for ordering, equality, hashing and special-value tests, with parsing
 * passed to FloatParser and formatting to NumberFormatter.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.common.runtime.net.internal.numbers.FloatParser;
import com.belvovio.viewer.internal.common.runtime.net.internal.numbers.NumberFormatter;

public final class SingleUtils {
    public static int compare(float self, float other) {
        // Two positive infinities, or two negative infinities, compare as 0 before the NaN checks
        // are reached.
        if (isPositiveInfinity(self) && isPositiveInfinity(other)) {
            return 0;
        }
        if (isNegativeInfinity(self) && isNegativeInfinity(other)) {
            return 0;
        }
        // NaN equals NaN and orders below every other value
        if (isNaN(other)) {
            // For example, compare(1f, NaN) returns 1 and compare(NaN, NaN) returns 0.
            return isNaN(self) ? 0 : 1;
        }
        if (isNaN(self) && !isNaN(other)) {
            // For example, compare(NaN, 1f) returns -1.
            return -1;
        }
        if (self > other) {
            return 1;
        } else if (self < other) {
            return -1;
        }
        return 0;
    }

    public static boolean equals(float left, float right) {
        // Unlike the plain == operator, this treats NaN as equal to NaN. Because of ==, 0.0f and
        // -0.0f are also equal.
        return left == right || (isNaN(left) && isNaN(right));
    }

    public static int hashCodeOf(float self) {
        return new Float(self).hashCode();
    }

    public static boolean isInfinity(float self) {
        return self == Float.POSITIVE_INFINITY || self == Float.NEGATIVE_INFINITY;
    }

    public static boolean isNaN(float self) {
        // Widening a float NaN to double keeps it NaN, so Double.isNaN gives the right answer for
        // floats.
        return Double.isNaN(self);
    }

    public static boolean isNegativeInfinity(float self) {
        return self == Float.NEGATIVE_INFINITY;
    }

    public static boolean isPositiveInfinity(float self) {
        return self == Float.POSITIVE_INFINITY;
    }

    public static float parse(String s, FormatProvider formatProvider) {
        return FloatParser.parseWithProvider(s, formatProvider);
    }

    public static float parseWithStyle(String s, int style, FormatProvider formatProvider) {
        return FloatParser.parseWithStyleAndProvider(s, style, formatProvider);
    }

    public static String toString(float self) {
        // The default form passes the "G" format explicitly, while the provider overload below
        // passes null.
        return NumberFormatter.formatFloat("G", self, NumberFormatInfo2.getCurrentInfo());
    }

    public static String toStringWithProvider(float self, FormatProvider formatProvider) {
        // The provider is first resolved to a NumberFormatInfo2 through getInstance, and only then
        // handed to the formatter.
        return NumberFormatter.formatFloat(null, self, NumberFormatInfo2.getInstance(formatProvider));
    }

    public static String toStringWithFormatAndProvider(float self, String format, FormatProvider formatProvider) {
        return NumberFormatter.formatFloat(format, self, NumberFormatInfo2.getInstance(formatProvider));
    }
}
