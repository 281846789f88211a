/*
 * Reverses byte order for BinaryReader. The 32-bit swaps work on the low four bytes of a long, and
 * the 16-bit swaps on the low two bytes of an int.
 */
package com.belvovio.viewer.internal.fonts;

public class Endian
{
    public static int swapInt(int value)
    {
        return (int)swapLong(value & 0xFFFFFFFFL);
    }

    public static long swapLong(long value)
    {
        long x = value;
        // Swaps adjacent bytes first and then the 16-bit halves, so 0x12345678 becomes 0x34127856
        // and then 0x78563412.
        x = (x & 0x00FF00FFL & 0xFFFFFFFFL) << 8 | (x & 0xFF00FF00L & 0xFFFFFFFFL) >> 8;

        return (((x & 0x0000FFFFL & 0xFFFFFFFFL) << 16 | (x & 0xFFFF0000L & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL);
    }

    public static short swapShort(short value)
    {
        // The mask keeps sign bits out, and the cast brings the sign back, so 0x00FF becomes
        // 0xFF00, which is -256.
        return (short)swapUnsignedShort(value & 65535);
    }


    public static int swapUnsignedShort(int value)
    {
        return (value & 0xFF) << 8 | (value & 0xFF00) >> 8;
    }
}
