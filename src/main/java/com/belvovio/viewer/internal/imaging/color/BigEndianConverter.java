package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.lib.core.common.exceptions.ArgumentOutOfRangeException2;

/**
 * Converts base data types to big-endian arrays of bytes, and arrays of bytes to base data types.
 */
public class BigEndianConverter {
    /**
     * Converts the specified 32-bit signed integer to an array of bytes and writes the result into the specified array.
     *
     * @param value   The number to convert.
     * @param array   An array of bytes for output.
     * @param startIndex The starting position within array.
     */
    public static void writeInt(int value, byte[] array, int startIndex) {
        // The most significant byte comes first, so 0x12345678 is written as 12 34 56 78. The
        // write methods do no bounds checks, so an index too close to the end throws
        // ArrayIndexOutOfBoundsException.
        array[startIndex + 0] = (byte) ((value >> 24) & 0xFF);
        array[startIndex + 1] = (byte) ((value >> 16) & 0xFF);
        array[startIndex + 2] = (byte) ((value >> 8) & 0xFF);
        array[startIndex + 3] = (byte) ((value) & 0xFF);
    }

    /**
     * Writes the low 32 bits of the specified value as four bytes into the specified array.
     *
     * @param value   The number to convert.
     * @param array   An array of bytes for output.
     * @param startIndex The starting position within array.
     */
    public static void writeLong(long value, byte[] array, int startIndex) {
        // Only the low 32 bits are kept, so 0x100000001L writes 00 00 00 01. The extra masks below
        // do not change the result.
        value &= 0xffffffffL;
        array[startIndex + 0] = (byte) ((value >> 24) & 0xffffffffL & 0x000000ffL & 0xffffffffL);
        array[startIndex + 1] = (byte) ((value >> 16) & 0xffffffffL & 0x000000ffL & 0xffffffffL);
        array[startIndex + 2] = (byte) ((value >> 8) & 0xffffffffL & 0x000000ffL & 0xffffffffL);
        array[startIndex + 3] = (byte) ((value) & 0xffffffffL & 0x000000ffL & 0xffffffffL);
    }

    /**
     * Converts the specified single-precision floating-point number to an array of bytes, and writes the
     * bytes to the specified array.
     *
     * @param value   A single-precision floating-point number.
     * @param array   Array of bytes to hold the converted value
     * @param startIndex The byte position in the array where the result begins.
     */
    public static void writeFloat(float value, byte[] array, int startIndex) {
        // The four bytes from ByteArrayConverter are written in reverse order. The output is
        // big-endian when that converter returns the least significant byte first.
        byte[] bytes = ByteArrayConverter.getBytes(value);
        array[startIndex + 0] = bytes[3];
        array[startIndex + 1] = bytes[2];
        array[startIndex + 2] = bytes[1];
        array[startIndex + 3] = bytes[0];
    }

    /**
     * Converts the specified double-precision floating-point number to an array of bytes, and then writes the result
     * into the specified array.
     *
     * @param value   A double-precision floating-point number.
     * @param array   Array of bytes for output.
     * @param startIndex The byte position in the array where the result begins.
     */
    public static void writeDouble(double value, byte[] array, int startIndex) {
        // Same reversal as writeFloat, over eight bytes.
        byte[] bytes = ByteArrayConverter.getBytes(value);
        array[startIndex + 0] = bytes[7];
        array[startIndex + 1] = bytes[6];
        array[startIndex + 2] = bytes[5];
        array[startIndex + 3] = bytes[4];
        array[startIndex + 4] = bytes[3];
        array[startIndex + 5] = bytes[2];
        array[startIndex + 6] = bytes[1];
        array[startIndex + 7] = bytes[0];
    }

    /**
     * Converts the specified 16-bit signed integer to an array of bytes, and then writes the result
     * into the specified array.
     *
     * @param value   A 16-bit signed integer to be converted.
     * @param array   An array of bytes for output.
     * @param startIndex The array position at which to write.
     */
    public static void writeShort(short value, byte[] array, int startIndex) {
        // The casts keep the low 8 bits of each part, so -2 (0xFFFE) is written as FF FE.
        array[startIndex] = (byte) (value >> 8);
        array[startIndex + 1] = (byte) (value);
    }

    /**
     * Converts the specified 16-bit unsigned integer to an array of bytes, and then writes the result
     * into the specified array.
     *
     * @param value   A 16-bit unsigned integer to be converted.
     * @param array   An array of bytes for output.
     * @param startIndex The array position at which to write.
     */
    public static void writeUnsignedShort(int value, byte[] array, int startIndex) {
        // Masking before the shift keeps bits above 16 out of the high byte, so 0x12345 is written
        // as 23 45.
        array[startIndex] = (byte) ((value & 0xFFFF) >> 8);
        array[startIndex + 1] = (byte) (value);
    }

    /**
     * Returns a 32-bit signed integer converted from four bytes at a specified position in an array of bytes.
     *
     * @param value       An array of bytes.
     * @param startIndex The starting position.
     * @return A 32-bit signed integer formed by four bytes beginning at startIndex.
     */
    public static int readInt(byte[] value, int startIndex) {
        // Unlike the write methods, the read methods validate input. A null array throws
        // ArgumentNullException2, and fewer than four bytes from startIndex throws
        // ArgumentOutOfRangeException2.
        if (value == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (startIndex < 0 || startIndex + 4 > value.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Each byte is masked with 0xFF so that sign extension cannot spread into the higher bits.
        // Bytes 80 00 00 01 give Integer.MIN_VALUE + 1.
        return (value[startIndex] & 0xFF) << 24 | (value[startIndex + 1] & 0xFF) << 16 | (value[startIndex + 2] & 0xFF) << 8 | (value[startIndex + 3] & 0xFF);
    }

    /**
     * Returns a single-precision floating point number converted from four bytes at a specified position in an array of bytes.
     *
     * @param value       An array of bytes.
     * @param startIndex The starting position.
     * @return A single-precision floating point number formed by four bytes beginning at startIndex.
     */
    public static float readFloat(byte[] value, int startIndex) {
        if (value == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (startIndex < 0 || startIndex + 4 > value.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // The bytes are reversed into a temporary array before ByteArrayConverter reads them,
        // which mirrors writeFloat.
        byte[] op = new byte[4];
        op[0] = value[startIndex + 3];
        op[1] = value[startIndex + 2];
        op[2] = value[startIndex + 1];
        op[3] = value[startIndex + 0];
        return ByteArrayConverter.readSingle(op, 0);
    }

    /**
     * Returns a double-precision floating point number converted from eight bytes at a specified position in an array of bytes.
     *
     * @param value       An array of bytes.
     * @param startIndex The starting position.
     * @return A double-precision floating point number formed by eight bytes beginning at startIndex.
     */
    public static double readDouble(byte[] value, int startIndex) {
        if (value == null) {
            throw new ArgumentNullException2("bytes");
        }
        // Eight bytes must remain from startIndex.
        if (startIndex < 0 || startIndex + 8 > value.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Same reversal as readFloat, over eight bytes; this mirrors writeDouble.
        byte[] op = new byte[8];
        op[0] = value[startIndex + 7];
        op[1] = value[startIndex + 6];
        op[2] = value[startIndex + 5];
        op[3] = value[startIndex + 4];
        op[4] = value[startIndex + 3];
        op[5] = value[startIndex + 2];
        op[6] = value[startIndex + 1];
        op[7] = value[startIndex + 0];
        return ByteArrayConverter.readDouble(op, 0);
    }

    /**
     * Returns a 16-bit signed integer converted from two bytes at a specified position in an array of bytes.
     *
     * @param value       An array of bytes.
     * @param startIndex The starting position within value .
     * @return A 16-bit signed integer formed by two bytes beginning at startIndex.
     */
    public static short readShort(byte[] value, int startIndex) {
        if (value == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (startIndex < 0 || startIndex + 2 > value.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Bytes FF FE yield -2 after the short cast.
        return (short) (((value[startIndex] & 0xff) << 8) | (value[startIndex + 1]) & 0xff);
    }
}
