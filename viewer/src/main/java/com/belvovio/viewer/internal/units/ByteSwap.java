/*
 * Reverses byte order in 16-bit and 32-bit values using shifts and masks, with no state. The
 * signed variants widen with a mask before swapping so sign bits do not leak in.
 */
package com.belvovio.viewer.internal.units;

// Reverses the byte order of 16- and 32-bit values.
public class ByteSwap {

    public static int swapInt32(int value) {
        // The 0xFFFFFFFFL mask stops a negative int from sign-extending into the upper 32 bits.
        return (int) swapInt64(value & 0xFFFFFFFFL);
    }

    public static long swapInt64(long value) {
        // Only the low 32 bits are swapped, and the result is masked back to 32 bits. For example,
        // 0x12345678 becomes 0x78563412.
        return (((value & 0xFFFFFFFFL & 0x000000FF & 0xFFFFFFFFL) << 24 |
                (value & 0xFFFFFFFFL & 0x0000FF00 & 0xFFFFFFFFL) << 8 |
                (value & 0xFFFFFFFFL & 0x00FF0000 & 0xFFFFFFFFL) >> 8 |
                (value & 0xFF000000L & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL);
    }

    public static short swapInt16(short value) {
        return (short) swapUInt16(value & 0xFFFF);
    }

    public static int swapUInt16(int value) {
        // For example, 0x1234 becomes 0x3412. The final mask keeps the result within 0 to 0xFFFF.
        return ((value & 0xFFFF & 0x00FF) << 8 |
                (value & 0xFFFF & 0xFF00) >> 8) & 0xFFFF;
    }
}
