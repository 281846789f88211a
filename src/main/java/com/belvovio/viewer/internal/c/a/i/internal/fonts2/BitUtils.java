package com.belvovio.viewer.internal.c.a.i.internal.fonts2;

import com.belvovio.viewer.internal.core.shared.graphics.internal.resources2.ByteSwapMarker;

public class BitUtils
{
    /**
     * Swaps the bytes of an int value.
     */
    public static int swapInt32(int value)
    {
        // Widening to an unsigned long keeps the sign bit from spreading during the shifts. For
        // example, 0x12345678 becomes 0x78563412.
        long uval = ((long)value) & 0xffffffffL;
        uval = reverseBytes32(uval) & 0xffffffffL;
        return (int)uval;
    }


    /**
     * Reverses the byte order of the low 32 bits.
     */
    @ByteSwapMarker(enabled = false)
    public static long reverseBytes32(long uval)
    {
        // Only the low 32 bits of uval are used, and the result is always in 0..0xFFFFFFFF. For
        // example, 0x11223344 gives 0x44332211.
        long b = ((uval & 0xffffffffL & 0xffL & 0xffffffffL) << 24) | ((uval & 0xffffffffL & 0x0000ff00L & 0xffffffffL) << 8) | ((uval & 0xffffffffL & 0x00ff0000L & 0xffffffffL) >> 8) | ((uval & 0xff000000L & 0xffffffffL) >> 24) & 0xffffffffL;
        return b;
    }

    /**
     * Swaps the bytes for an short value
     */
    public static short swapInt16(short value)
    {
        // Bit mask
        int uval = (value & 0xffff);
        // Masking to 16 bits stops a negative short's sign bits from reaching the swap. For
        // example, 0x1234 becomes 0x3412.
        return (short)swapBytes16(uval);
    }


    @ByteSwapMarker(enabled = false)
    public static int swapBytes16(int uval)
    {
        // Bits above the low 16 are ignored, and the result is in 0..0xFFFF.
        return (((uval & 0x00ff) << 8) | ((uval & 0xff00) >> 8));
    }

    /**
     * Sets or clears the bits of a certain mask
     */
    public static int setOrClearBits(int value, int mask, boolean condition)
    {
        if (condition)
            return (value | mask);
        else
            return (value & ~mask);
    }


    public static boolean intersects(int value, int mask)
    {
        return ((value & mask) != 0);
    }

    public static int xor(int value, int other)
    {
        return value ^ other;
    }

    /**
     * Every shift is followed by a mask that clears sign-extended bits, so negative input works:
     * -1 gives 32. The result is in 0..32.
     */
    public static int bitCount32(int n)
    {
        final int SK1 = 0x55555555; //01010101010101010101010101010101
        final int SK2 = 0x33333333; //00110011001100110011001100110011
        final int SK4 = 0x0F0F0F0F; //00001111000011110000111100001111
        final int SK5 = 0x00FF00FF; //00000000111111110000000011111111
        final int SK6 = 0x0000FFFF; //00000000000000001111111111111111

        n = (n & SK1) + ((n >> 1) & SK1); //put count of each  2 bits into those  2 bits
        n = (n & SK2) + ((n >> 2) & SK2); //put count of each  4 bits into those  4 bits
        n = (n & SK4) + ((n >> 4) & SK4); //put count of each  8 bits into those  8 bits
        n = (n & SK5) + ((n >> 8) & SK5); //put count of each 16 bits into those 16 bits
        n = (n & SK6) + ((n >> 16) & SK6); //put count of each 32 bits into those 32 bits
        return n;
    }

    /**
     * The 64-bit variant of the same count. The result is in 0..64, so the final cast to int never
     * loses bits.
     */
    public static int bitCount64(long n)
    {
        final long SK1 = 0x5555555555555555L; //0101010101010101010101010101010101010101010101010101010101010101
        final long SK2 = 0x3333333333333333L; //0011001100110011001100110011001100110011001100110011001100110011
        final long SK4 = 0x0F0F0F0F0F0F0F0FL; //0000111100001111000011110000111100001111000011110000111100001111
        final long SK5 = 0x00FF00FF00FF00FFL; //0000000011111111000000001111111100000000111111110000000011111111
        final long SK6 = 0x0000FFFF0000FFFFL; //0000000000000000111111111111111100000000000000001111111111111111
        final long SK7 = 0x00000000FFFFFFFFL; //0000000000000000000000000000000011111111111111111111111111111111

        n = (n & SK1) + ((n >> 1) & SK1); //put count of each  2 bits into those  2 bits
        n = (n & SK2) + ((n >> 2) & SK2); //put count of each  4 bits into those  4 bits
        n = (n & SK4) + ((n >> 4) & SK4); //put count of each  8 bits into those  8 bits
        n = (n & SK5) + ((n >> 8) & SK5); //put count of each 16 bits into those 16 bits
        n = (n & SK6) + ((n >> 16) & SK6); //put count of each 32 bits into those 32 bits
        n = (n & SK7) + ((n >> 32) & SK7); //put count of each 64 bits into those 64 bits
        return (int)n;
    }
}
