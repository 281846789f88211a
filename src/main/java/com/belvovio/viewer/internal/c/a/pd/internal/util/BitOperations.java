/*
 * Bit-level helpers on ints, shorts and longs: byte-order reversal, setting or clearing masked
 * bits, flag tests and population counts. The int and short reversals widen their argument, call
 * the wider routine and mask the result back down, while the popcount routines add neighbouring
 * bit groups in parallel with no loop or table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.JavaMethod;

public class BitOperations {

    /**
     * Widening sign-extends x, but the long routine only reads the low 32 bits, so 0x11223344
     * becomes 0x44332211 and negative inputs survive the round trip through the mask.
     */
    public static int reverseBytes(int x) {
        return (int) (reverseBytes(((long) x)) & 0xFFFFFFFFL);
    }

    @JavaMethod(enabled = false)
    public static long reverseBytes(long x) {
        return ((x & 0xFFFFFFFFL & (0xFFL)) << (24 & 0x1F)) & 0xFFFFFFFFL |
               ((x & 0xFFFFFFFFL & (0xFF00L)) << 8) & 0xFFFFFFFFL |
               ((x & 0xFFFFFFFFL & (0xFF0000L)) >> 8) |
               ((x & 0xFFFFFFFFL & (0xFF000000L)) >> 24);
    }

    /**
     * Sign extension of x does no harm because swapShortBytes masks to 16 bits first; 0x1234
     * becomes 0x3412.
     */
    public static short reverseBytes(short x) {
        return (short) (swapShortBytes(x) & 0xFFFF);
    }

    @JavaMethod(enabled = false)
    public static int swapShortBytes(int x) {
        return ((x & 0xFFFF & ((int) 0xFF)) << ((int) 8)) | ((x & 0xFFFF & ((int) 0xFF00)) >> ((int) 8));
    }

    /**
     * Sets the mask bits when value is true and clears them otherwise; i = 0b1010 with mask 0b0010
     * gives 0b1010 or 0b1000.
     */
    public static int applyMask(int i, int mask, boolean value) {
        if (value) {
            return i | mask;
        } else {
            return i & ~mask;
        }
    }

    /**
     * True when value and flag share any set bit, not necessarily all of flag's bits.
     */
    public static boolean hasFlag(int value, int flag) {
        return ((value & flag)) != 0;
    }

    public static int xor(int a, int b) {
        return a ^ b;
    }

    /**
     * Each step sums adjacent fields of 1, 2, 4, 8 and then 16 bits into fields twice as wide. For
     * x = 0xFF the low byte field holds 8 after step 3 and the result is 8; for -1 the result is
     * 32. The sign-extending shift is harmless because each shifted value is masked.
     */
    public static int popCount(int x) {
        final int m1 = 0x55555555
                , m2 = 0x33333333
                , m3 = 0x0f0f0f0f
                , m4 = 0x00ff00ff
                , m5 = 0x0000ffff;

        // step 1
        x = (x & m1) + ((x >> 1) & m1);
        // step 2
        x = (x & m2) + ((x >> 2) & m2);
        // step 3
        x = (x & m3) + ((x >> 4) & m3);
        // step 4
        x = (x & m4) + ((x >> 8) & m4);
        // step 5
        x = (x & m5) + ((x >> 16) & m5);
        return x;
    }

    /**
     * Same scheme with a sixth step for 64 bits; the count is at most 64, so the narrowing cast
     * loses nothing.
     */
    public static int popCount(long x) {
        final long m1 = 0x5555555555555555L
                , m2 = 0x3333333333333333L
                , m3 = 0x0f0f0f0f0f0f0f0fL
                , m4 = 0x00ff00ff00ff00ffL
                , m5 = 0x0000ffff0000ffffL
                , m6 = 0x00000000FFFFFFFFL;

        // step 1
        x = (x & m1) + ((x >> 1) & m1);
        // step 2
        x = (x & m2) + ((x >> 2) & m2);
        // step 3
        x = (x & m3) + ((x >> 4) & m3);
        // step 4
        x = (x & m4) + ((x >> 8) & m4);
        // step 5
        x = (x & m5) + ((x >> 16) & m5);
        // step 6
        x = (x & m6) + ((x >> 32) & m6);
        return (int) x;
    }
}
