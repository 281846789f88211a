/*
 * Static helpers that reverse byte order in 16- and 32-bit values and that set, clear, toggle,
 * test and count bits in int and long masks. The swap methods build on each other: swapInt32
 * delegates to swapInt64, and swapInt16 delegates to swapLow16.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.core.api.impl.internal.resources2.AllocatorFactory;

public final class BitUtils {

    public static int swapInt32(int val) {
        // Masking widens the int as unsigned, then the low four bytes are reversed; 0x12345678
        // becomes 0x78563412.
        val = (int) swapInt64(0x00_00_00_00_FF_FF_FF_FFl & val);
        return val;
    }

    @AllocatorFactory(sequenceTable = false)
    public static long swapInt64(long val) {
        // Only the low four bytes of the input are read and each moves to its mirror position;
        // higher bytes of the input are dropped.
        long res = (0x00_00_00_00_00_00_00_FFl & val) << 24;
        res = res | (0x00_00_00_00_00_00_FF_00l & val) << 8;
        res = res | (0x00_00_00_00_00_FF_00_00l & val) >> 8;
        res = res | (0x00_00_00_00_FF_00_00_00l & val) >> 24;
        return res;
    }


    public static short swapInt16(short val) {
        // Example: 0x1234 becomes 0x3412, and 0xFF00 (-256) becomes 0x00FF (255).
        int temp = 0x00_00_FF_FF & val;
        int swapped = swapLow16(temp);
        return (short) (short) swapped;
    }

    @AllocatorFactory(sequenceTable = false)
    public static int swapLow16(int val) {
        int res = (0x00_00_FF & val) << 8;
        res = res | (0x00_FF_00 & val) >> 8;
        return res;
    }

    public static int setBits(int then, int what, boolean set) {
        if (set)
            then = then | what; // set bits
        else
            then = then & ~what; // clear bits
        return then;
    }

    public static boolean testBits(int then, int what) {
        return (then & what) != 0;
    }

    public static int toggleBits(int then, int what) {
        return then ^ what;
    }

    public static int countBits32(int x) {
        // Parallel bit count: each step adds neighbouring fields of 1, 2, 4, 8 and 16 bits. For -1
        // the field sums grow to 2, 4, 8, 16 and 32, so the result is 32.
        x = (x & 0x55555555) + (x >> 1 & 0x55555555);
        x = (x & 0x33333333) + (x >> 2 & 0x33333333);
        x = (x & 0x0F0F0F0F) + (x >> 4 & 0x0F0F0F0F);
        x = (x & 0x00FF00FF) + (x >> 8 & 0x00FF00FF);
        x = (x & 0x0000FFFF) + (x >> 16 & 0x0000FFFF);
        return x;
    }

    public static int countBits64(long x) {
        x = (x & 0x5555555555555555l) + (x >> 1 & 0x5555555555555555l);
        x = (x & 0x3333333333333333l) + (x >> 2 & 0x3333333333333333l);
        x = (x & 0x0F0F0F0F0F0F0F0Fl) + (x >> 4 & 0x0F0F0F0F0F0F0F0Fl);
        x = (x & 0x00FF00FF00FF00FFl) + (x >> 8 & 0x00FF00FF00FF00FFl);
        x = (x & 0x0000FFFF0000FFFFl) + (x >> 16 & 0x0000FFFF0000FFFFl);
        x = (x & 0x00000000FFFFFFFFl) + (x >> 32 & 0x00000000FFFFFFFFl); // This last & isn't needed
        return (int) x;
    }

    private BitUtils() {
    }
}
