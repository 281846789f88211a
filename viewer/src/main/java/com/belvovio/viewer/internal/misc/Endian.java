/*
 * Reverses byte order in 16-bit and 32-bit values, for readers of byte-swapped data.
 */
package com.belvovio.viewer.internal.misc;

public class Endian
{
    /**
     * The value is widened as unsigned, swapped, and truncated back, so -2 (0xFFFFFFFE) becomes
     * 0xFEFFFFFF.
     */
    public static int swapInt(int n)
    {
        long lres = swapLong(n & 0xFFFFFFFFL);
        int ires = (int)lres;
        return ires;
    }

    /**
     * Only the low 32 bits are kept and their four bytes are reversed: 0x12345678 gives
     * 0x78563412. Higher bits are discarded, and the result is never negative.
     */
    public static long swapLong(long n)
    {
        long b0 = n & 0xFFFFFFFFL & 0x000000FFL & 0xFFFFFFFFL;
        long b1 = n & 0xFFFFFFFFL & 0x0000FF00L & 0xFFFFFFFFL;
        long b2 = n & 0xFFFFFFFFL & 0x00FF0000L & 0xFFFFFFFFL;
        long b3 = n & 0xFF000000L & 0xFFFFFFFFL;
        return ((b0 << 24) | (b1 << 8) | (b2 >> 8) | (b3 >> 24)) & 0xFFFFFFFFL;
    }

    /**
     * The mask stops the sign from extending, so 0xFFFE becomes 0xFEFF.
     */
    public static short swapShort(short n)
    {
        return (short)swap16(n & 0xFFFF);
    }

    public static int swap16(int Height)
    {
        return ((Height & 0xFF) << 8) | ((Height & 0xFF00) >> 8);
    }
}
