/*
 * Reverses byte order of 16- and 32-bit values, e.g. 0x12345678 becomes 0x78563412 and 0x1234
 * becomes 0x3412.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

public class ByteSwap {
    public static int swapInt(int value) {
        long longValue = (long) value;
        long num17 = swapLong(longValue & -1L);
        return (int) num17;
    }

    public static long swapLong(long value) {
        // Only the low four bytes are moved; any higher bytes of the input are dropped from the
        // result.
        return ((((((((((value & -1L) & 255L) & -1L) << 24) | ((((value & -1L) & 65280L) & -1L) << 8)) & -1L) | ((((value & -1L) & 16711680L) & -1L) >> 8)) | (((value & -1L) & 4278190080L) >> 24))) & -1L);
    }

    public static short swapShort(short value) {
        // Masking removes sign extension, so a negative short swaps as its plain 16-bit pattern.
        int num16 = 65535 & value;
        int num17 = swapUnsignedShort(num16);
        return (short) num17;
    }

    public static int swapUnsignedShort(int value) {
        return (65535 & ((value & 255) << 8)) | ((value & 65280) >> 8);
    }
}
