package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

/**
 * Bit counting helpers working on the low 32 bits of a value.
 */
public class BitUtils {
    public static int bitCount(long n) {
        // Each step adds neighbouring bit fields of width 1, 2, 4, 8, then 16, and masking keeps
        // only the low 32 bits of the long.
        n = ((n & 0x55555555) & 0xffffffffL) + (((n >> 1) & 0x55555555) & 0xffffffffL);
        n &= 0xffffffffL;
        n = ((n & 0x33333333) & 0xffffffffL) + (((n >> 2) & 0x33333333) & 0xffffffffL);
        n &= 0xffffffffL;
        n = ((n & 0x0f0f0f0f) & 0xffffffffL) + (((n >> 4) & 0x0f0f0f0f) & 0xffffffffL);
        n &= 0xffffffffL;
        n = ((n & 0x00ff00ff) & 0xffffffffL) + (((n >> 8) & 0x00ff00ff) & 0xffffffffL);
        n &= 0xffffffffL;
        n = ((n & 0x0000ffff) & 0xffffffffL) + (((n >> 16) & 0x0000ffff) & 0xffffffffL);
        return (int) (n & 0xffffffffL);
    }

    // Returns the 1-based position of the lowest set bit, or 0 when no bit is set.
    public static int trailingZeroCount(long n) {
        if ((n & 0xffffffffL) == 0) {
            return 0;
        }

        // n ^ (n - 1) sets every bit up to and including the lowest set bit; for 8 this gives 15,
        // so the result is 4.
        return bitCount(((n ^ ((n & 0xffffffffL) - 1)) & 0xffffffffL));
    }}
