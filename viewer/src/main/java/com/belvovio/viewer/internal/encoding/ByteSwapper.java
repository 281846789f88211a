package com.belvovio.viewer.internal.encoding;

/**
 * Swaps byte order for various primitive types (endianness conversion).
 */
public final class ByteSwapper {

    /**
     * Reverses the byte order of a 32-bit integer.
     *
     * @param value The integer value.
     * @return The value with reversed byte order.
     */
    public static int reverseBytesInt(int value) {
        // Masking to 0xffffffffL keeps a negative int from sign-extending; the cast back keeps the
        // bit pattern, so 0x000000FF becomes 0xFF000000, a negative int.
        return (int) reverseBytesLong(value & 0xffffffffL);
    }

    /**
     * Reverses the byte order of the low 32 bits of a long.
     *
     * @param value The long value.
     * @return The low 32 bits with reversed byte order.
     */
    public static long reverseBytesLong(long value) {
        // Only the low 32 bits are read and the result always fits in them, e.g. 0x12345678
        // becomes 0x78563412.
        return ((value & 0xff) << 24) |
               ((value & 0xff00) << 8) |
               ((value & 0xff0000) >> 8) |
               ((value & 0xff000000L) >> 24);
    }

    /**
     * Reverses the byte order of a 16-bit short.
     *
     * @param value The short value.
     * @return The value with reversed byte order.
     */
    public static short reverseBytesShort(short value) {
        return (short) swapBytes16(value & 0xffff);
    }

    /**
     * Swaps bytes within a 16-bit value.
     *
     * @param bytes The 16-bit value.
     * @return The value with swapped bytes.
     */
    public static int swapBytes16(int bytes) {
        // Bits above the low 16 are dropped, e.g. 0x1234 becomes 0x3412.
        return ((bytes & 0xff) << 8) | ((bytes & 0xff00) >> 8);
    }

    /**
     * Reverses the bit order of a byte.
     *
     * @param value The byte value.
     * @return The byte with reversed bit order.
     */
    public static byte reverseBitsByte(byte value) {
        int v = value & 0xff;
        // Swaps nibbles, then bit pairs, then adjacent bits, so 0x01 becomes 0x80 and 0x03 becomes
        // 0xC0.
        v = ((v >> 4) | ((v & 0x0F) << 4));
        v = ((v & 0xCC) >> 2) | ((v & 0x33) << 2);
        v = ((v & 0xAA) >> 1) | ((v & 0x55) << 1);
        return (byte) v;
    }
}
