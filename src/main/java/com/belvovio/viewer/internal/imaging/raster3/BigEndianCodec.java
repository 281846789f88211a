/*
 * Static helpers that store and load primitive values in big-endian order (most significant byte
 * first) at a given offset in a byte array. The writers do no checks, so a null array or an offset
 * too close to the end fails with the language's own exceptions. The readers reject a null array
 * with ArgumentNullException3 and a start index that leaves too few bytes with
 * ArgumentOutOfRangeException2 before touching the array. Float and double values go through
 * BinaryConverter, and their byte order is reversed on the way out and again on the way back in.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.core.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.imaging.core.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;

/**
 * Big-Endian codec.
 */
public class BigEndianCodec {

    /**
     * High byte first: 0x1234 stores 0x12 at offset and 0x34 at offset + 1.
     */
    public static void writeShort(short value, byte[] array, int offset) {
        array[offset] = (byte) (value >> (byte) 8);
        array[offset + 1] = (byte) value;
    }

    /**
     * Only the low 16 bits of value are kept, so 0x1ABCD stores 0xAB, 0xCD.
     */
    public static void writeUnsignedShort(int value, byte[] array, int offset) {
        array[offset] = (byte) ((value & 0xFFFF) >> 8);
        array[offset + 1] = (byte) value;
    }

    /**
     * Each shift-and-mask picks one byte, so 0x01020304 stores 01, 02, 03, 04 from offset on.
     */
    public static void writeInt(int value, byte[] array, int offset) {
        array[offset] = (byte) ((value >> 24) & 0xFF);
        array[offset + 1] = (byte) ((value >> 16) & 0xFF);
        array[offset + 2] = (byte) ((value >> 8) & 0xFF);
        array[offset + 3] = (byte) (value);
    }

    public static void writeLong(long value, byte[] array, int offset) {
        array[offset] = (byte) (((value & 0x00000000FFFFFFFFL) >> 24) & 0x00000000FFFFFFFFL & 0xFF & 0x00000000FFFFFFFFL);
        array[offset + 1] = (byte) (((value & 0x00000000FFFFFFFFL) >> 16) & 0x00000000FFFFFFFFL & 0xFF & 0x00000000FFFFFFFFL);
        array[offset + 2] = (byte) (((value & 0x00000000FFFFFFFFL) >> 8) & 0x00000000FFFFFFFFL & 0xFF & 0x00000000FFFFFFFFL);
        array[offset + 3] = (byte) (value);
    }

    /**
     * Writes the four bytes from getBytesSingle in reverse order; readFloat reverses them back
     * before calling readSingle, so the two form a round trip.
     */
    public static void writeFloat(float value, byte[] array, int offset) {
        byte[] bytes = BinaryConverter.getBytesSingle(value);
        array[offset] = bytes[3];
        array[offset + 1] = bytes[2];
        array[offset + 2] = bytes[1];
        array[offset + 3] = bytes[0];
    }

    /**
     * Same reversal as writeFloat over eight bytes; readDouble undoes it.
     */
    public static void writeDouble(double value, byte[] array, int offset) {
        byte[] bytes = BinaryConverter.getBytesDouble(value);
        array[offset + 0] = bytes[7];
        array[offset + 1] = bytes[6];
        array[offset + 2] = bytes[5];
        array[offset + 3] = bytes[4];
        array[offset + 4] = bytes[3];
        array[offset + 5] = bytes[2];
        array[offset + 6] = bytes[1];
        array[offset + 7] = bytes[0];
    }

    public static int readInt(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        }

        // Four bytes must fit: with length 6, startIndex 2 passes and startIndex 3 throws because
        // 3 + 4 > 6.
        if (startIndex < 0 || (startIndex + 4) > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Masking each byte with 0xFF stops sign extension, so bytes FF 00 00 00 give 0xFF000000,
        // which is -16777216.
        return (bytes[startIndex] & 0xFF) << 24 | (bytes[startIndex + 1] & 0xFF) << 16 | (bytes[startIndex + 2] & 0xFF) << 8 | (bytes[startIndex + 3] & 0xFF);
    }

    public static float readFloat(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        }

        if (startIndex < 0 || (startIndex + 4) > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Builds a reversed copy so that BinaryConverter.readSingle reads the bytes in the order
        // writeFloat got them from getBytesSingle.
        byte[] values = new byte[4];

        values[0] = bytes[startIndex + 3];
        values[1] = bytes[startIndex + 2];
        values[2] = bytes[startIndex + 1];
        values[3] = bytes[startIndex + 0];

        return BinaryConverter.readSingle(values, 0);
    }

    public static double readDouble(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        }

        if (startIndex < 0 || (startIndex + 8) > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        byte[] values = new byte[8];

        values[0] = bytes[startIndex + 7];
        values[1] = bytes[startIndex + 6];
        values[2] = bytes[startIndex + 5];
        values[3] = bytes[startIndex + 4];
        values[4] = bytes[startIndex + 3];
        values[5] = bytes[startIndex + 2];
        values[6] = bytes[startIndex + 1];
        values[7] = bytes[startIndex + 0];

        return BinaryConverter.readDouble(values, 0);
    }

    public static short readShort(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        }

        if (startIndex < 0 || (startIndex + 2) > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // The cast back to short keeps the sign: bytes FF FE give 0xFFFE, which is -2.
        return (short) ((bytes[startIndex] & 0xFF) << 8 | (bytes[startIndex + 1] & 0xFF));
    }
}
