/*
 * Static bit helpers: byte-order reversal of 32-bit and 16-bit values, setting, clearing and
 * testing masks, XOR, and population counts. The int and short reversal overloads first mask the
 * value to unsigned. They then delegate to the long and 16-bit forms and narrow the result back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FeatureFlag;

public final class BitUtils {
    public static int reverseBytes(int value) {
        // Masking to unsigned keeps sign bits out of the right shifts in the long form. Example:
        // 0x12345678 becomes 0x78563412.
        long i = value & 0xffffffffL;
        return (int) reverseBytes(i);
    }

    @FeatureFlag(required = false)
    public static long reverseBytes(long value) {
        // Only the low 32 bits take part; higher bits are dropped, so the result lies between 0
        // and 0xFFFFFFFF.
        return (value & 0xFFL) << 24 |
                (value & 0xFF00L) << 8 |
                (value & 0xFF0000L) >> 8 |
                (value & 0xFF000000L) >> 24;
    }

    public static short reverseBytes(short value) {
        int i = value & 0xFFFF;
        return (short) reverseBytes16(i);
    }

    @FeatureFlag(required = false)
    public static int reverseBytes16(int value) {
        // Example: 0x1234 becomes 0x3412. Bits above the low 16 are dropped.
        return (value & 0xFF) << 8 |
                (value & 0xFF00) >> 8;
    }

    /**
     * Example: value 0b1010 with bits 0b0011 gives 0b1011 when setting and 0b1000 when clearing.
     */
    public static int setOrClearBits(int value, int bits, boolean needSet) {
		return (needSet)
				? value | bits
				: value & ~bits;
    }

    public static boolean hasAnyBit(int value, int bits) {
        return (value & bits) != 0;
    }

    public static int exclusiveOr(int x, int y) {
        return x ^ y;
    }
	
	public static int bitCount(int i) {
        // Counts set bits in parallel. It sums bit pairs, then nibbles, then bytes, then folds the
        // byte sums together. The final 0x3f mask keeps 6 bits, enough for the maximum of 32.
        // Example: 0xFF gives 8.
        i = i - ((i >> 1) & 0x55555555);
        i = (i & 0x33333333) + ((i >> 2) & 0x33333333);
        i = (i + (i >> 4)) & 0x0f0f0f0f;
        i = i + (i >> 8);
        i = i + (i >> 16);
        return i & 0x3f;
    }
	
	public static int bitCount(long i) {
        i = i - ((i >> 1) & 0x5555555555555555L);
        i = (i & 0x3333333333333333L) + ((i >> 2) & 0x3333333333333333L);
        i = (i + (i >> 4)) & 0x0f0f0f0f0f0f0f0fL;
        i = i + (i >> 8);
        i = i + (i >> 16);
        i = i + (i >> 32);
        // The same parallel count over 64 bits adds one more fold. The 0x7f mask keeps 7 bits,
        // enough for the maximum of 64.
        return (int) i & 0x7f;
    }

    private BitUtils() {
    }
}
