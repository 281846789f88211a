package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;

public class BigEndianCodec {

    /**
     * Writes integer using big-endian encoding.
     *
     * @param data         Integer to encode.
     * @param destination  Destination array.
     * @param startOffset  Start offset in destination array.
     */
    public static void writeInt(int data, byte[] destination, int startOffset) {
        // Most significant byte first: 0x01020304 becomes 01 02 03 04. There are no argument
        // checks. An offset too close to the end throws ArrayIndexOutOfBoundsException after the
        // earlier bytes are written.
        destination[startOffset] = (byte) ((data >> 24) & 0xFF);
        destination[startOffset + 1] = (byte) ((data >> 16) & 0xFF);
        destination[startOffset + 2] = (byte) ((data >> 8) & 0xFF);
        destination[startOffset + 3] = (byte) (data & 0xFF);
    }

    /**
     * Writes an integer from the 4 least significant bytes of a long.
     *
     * @param data         Long to get integer from.
     * @param destination  Destination array.
     * @param startOffset  Start offset in destination array.
     */
    public static void writeLong(long data, byte[] destination, int startOffset) {
        // Only the low 32 bits are written. 0x100000002L becomes 00 00 00 02.
        destination[startOffset] = (byte) (((data & 0xFFFFFFFFL) >> 24) & 0xFF);
        destination[startOffset + 1] = (byte) (((data & 0xFFFFFFFFL) >> 16) & 0xFF);
        destination[startOffset + 2] = (byte) (((data & 0xFFFFFFFFL) >> 8) & 0xFF);
        destination[startOffset + 3] = (byte) (data & 0xFFFFFFFFL);
    }

    /**
     * Writes the two least bytes of an integer in big-endian
     *
     * @param data         Integer to encode.
     * @param destination  Destination array.
     * @param startOffset  Start offset in destination array.
     */
    public static void writeShort(int data, byte[] destination, int startOffset) {
        // Only the low 16 bits are written. 0x12345 becomes 23 45.
        destination[startOffset] = (byte) ((data & 0xFFFF) >> 8);
        destination[startOffset + 1] = (byte) (data & 0xFFFF);
    }

    /**
     * Reads an int whose bytes appear in big-endian encoding.
     *
     * @param source Bytes source array.
     * @param start  Array index of the first bytes to be read.
     * @return Integer result
     */
    public static int readInt(byte[] source, int start) {
        if (source == null) {
            throw new ArgumentNullException("bytes");
        }

        // start may be at most source.length - 4, so that four bytes remain.
        if (start < 0 || start + 4 > source.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The & 0xFF masks stop negative bytes from sign-extending. Without them, byte 0x80 would
        // fill the higher bits with ones.
        int result = (source[start] & 0xFF) << 24 |
                (source[start + 1] & 0xFF) << 16 |
                (source[start + 2] & 0xFF) << 8 |
                source[start + 3] & 0xFF;

        return result;
    }
}
