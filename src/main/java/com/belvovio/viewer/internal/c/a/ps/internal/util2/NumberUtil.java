/*
 * Small numeric helpers: a double-to-int cast with an upper clamp, and hex text padded or cut to a
 * fixed width.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.util2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

@Deprecated
public class NumberUtil {

    // Values above Integer.MAX_VALUE map to Integer.MIN_VALUE.
    public static int toInt(double value) {
        if (value > 2.147483647E9d) {
            return Integer.MIN_VALUE;
        }
        // Below the limit, Java's cast truncates toward zero, turns NaN into 0 and clamps large
        // negatives to Integer.MIN_VALUE.
        return (int) value;
    }

    public static String toPaddedHex(int value, int size) {
        assert size > 0;
        return padLeft(Integer.toHexString(value), size);
    }

    public static String padLeft(String value, int size) {
        int len = value.length();
        if (len == size) {
            return value;
        }
        if (len < size) {
            return StringFormatter.repeat('0', size - len) + value;
        }
        // Longer text keeps its rightmost size characters: toPaddedHex(-1, 4) cuts "ffffffff" to
        // "ffff", while toPaddedHex(255, 4) pads "ff" to "00ff".
        return value.substring(len - size, len);
    }
}
