package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.compat.runtime.system.util.binary.EndianBitConverter;

/**
 * Static conversions between byte arrays and primitives. Every read and write passes the same
 * order flag, true, to EndianBitConverter.
 */
public class BinaryConverter {

    /**
     * Reads a 16-bit unsigned integer from a byte array at the specified index.
     *
     * @param bytes The byte array containing the data.
     * @param index The index in the byte array where the 2-byte integer value
     *              begins.
     * @return A 16-bit unsigned integer read from the byte array at the
     * specified index.
     */
    public static int readUInt16(byte[] bytes, int index) {
        // Every read here hands EndianBitConverter eight times the byte index, so byte index 2
        // becomes 16. The mask turns the signed result into the range 0..65535, so -1 becomes
        // 65535.
        return EndianBitConverter.readInt16(bytes, index * 8, true) & 0xFFFF;
    }

    /**
     * Reads a 32-bit unsigned integer from a byte array at the specified index.
     *
     * @param bytes The byte array containing the data.
     * @param index The index in the byte array where the 4-byte integer value
     *              begins.
     * @return A 32-bit unsigned integer read from the byte array at the
     * specified index.
     */
    public static long readUInt32(byte[] bytes, int index) {
        // The L suffix keeps the mask a long. An int mask of -1 would let negative values stay
        // negative. With the long mask, -1 becomes 4294967295.
        return EndianBitConverter.readInt32(bytes, index * 8, true) & 0xFFFFFFFFL;
    }

    /**
     * Reads a 64-bit unsigned integer from a byte array at the specified index.
     *
     * @param bytes The byte array containing the data.
     * @param index The index in the byte array where the 8-byte integer value
     *              begins.
     * @return A 64-bit unsigned integer read from the byte array at the
     * specified index.
     */
    public static long readUInt64(byte[] bytes, int index) {
        // No mask is applied, so values above Long.MAX_VALUE come back negative. The bits are the
        // same as readInt64.
        return EndianBitConverter.readInt64(bytes, index * 8, true);
    }

    /**
     * Reads a 16-bit signed integer from a byte array at the specified index.
     *
     * @param bytes The byte array containing the data.
     * @param index The index in the byte array where the 2-byte integer value
     *              begins.
     * @return A 16-bit signed integer read from the byte array at the specified
     * index.
     */
    public static int readInt16(byte[] bytes, int index) {
        return EndianBitConverter.readInt16(bytes, index * 8, true);
    }

    /**
     * Reads a 32-bit signed integer from a byte array at the specified index.
     *
     * @param bytes The byte array containing the data.
     * @param index The index in the byte array where the 4-byte integer value
     *              begins.
     * @return A 32-bit signed integer read from the byte array at the specified
     * index.
     */
    public static int readInt32(byte[] bytes, int index) {
        return EndianBitConverter.readInt32(bytes, index * 8, true);
    }

    /**
     * Reads a 64-bit signed integer from a byte array at the specified index.
     *
     * @param bytes The byte array containing the data.
     * @param index The index in the byte array where the 8-byte integer value
     *              begins.
     * @return A 64-bit signed integer read from the byte array at the specified
     * index.
     */
    public static long readInt64(byte[] bytes, int index) {
        return EndianBitConverter.readInt64(bytes, index * 8, true);
    }

    /**
     * Reads a single Unicode character from a byte array at the specified index.
     *
     * @param bytes The byte array containing the data.
     * @param index The index in the byte array where the 2-byte integer value
     *              begins.
     * @return A single Unicode character read from the byte array at the
     * specified index.
     */
    public static char readChar(byte[] bytes, int index) {
        return (char) EndianBitConverter.readInt16(bytes, index * 8, true);
    }

    /**
     * Reads a single-precision floating-point number from a byte array at the
     * specified index.
     *
     * @param bytes The byte array.
     * @param index The index in the byte array where the 4-byte floating-point
     *              value begins.
     * @return A single-precision floating-point number read from the byte array
     * at the specified index.
     */
    public static float readSingle(byte[] bytes, int index) {
        return EndianBitConverter.readFloat(bytes, index * 8, true);
    }

    /**
     * Reads a double-precision floating-point number from a byte array at the
     * specified index.
     *
     * @param bytes The byte array.
     * @param index The index in the byte array where the 8-byte floating-point
     *              value begins.
     * @return A double-precision floating-point number read from the byte array
     * at the specified index.
     */
    public static double readDouble(byte[] bytes, int index) {
        return EndianBitConverter.readDouble(bytes, index * 8, true);
    }

    /**
     * Returns the specified Boolean value as an array of bytes.
     *
     * @param value A Boolean value.
     * @return A byte array with length 1.
     */
    public static byte[] getBytesBoolean(Boolean value) {
        // A null Boolean throws NullPointerException on unboxing. true gives {1}, false gives {0}.
        return new byte[]{(byte) (value ? 1 : 0)};
    }

    /**
     * Returns the specified Unicode character value as an array of bytes.
     *
     * @param value A character to convert.
     * @return An array of bytes with length 2.
     */
    public static byte[] getBytesChar(char value) {
        // Writes the same 16 bits as the char through the short cast.
        return getBytesInt16((short) value);
    }

    /**
     * Returns the specified double-precision floating-point value as an array of
     * bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 8.
     */
    public static byte[] getBytesDouble(double value) {
        return EndianBitConverter.doubleToBytes(value, true);
    }

    /**
     * Returns the specified single-precision floating-point value as an array of
     * bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 4.
     */
    public static byte[] getBytesSingle(float value) {
        return EndianBitConverter.floatToBytes(value, true);
    }

    /**
     * Returns the specified 16-bit signed integer value as an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 2.
     */
    public static byte[] getBytesInt16(short value) {
        return EndianBitConverter.shortToBytes(value, true);
    }

    /**
     * Returns the specified 16-bit unsigned integer value as an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 2.
     */
    public static byte[] getBytesUInt16(int value) {
        // Only the low 16 bits are kept, so 70000 writes the same bytes as 4464.
        return EndianBitConverter.shortToBytes((short) (value & 0xFFFF), true);
    }

    /**
     * Returns the specified 32-bit signed integer value as an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 4.
     */
    public static byte[] getBytesInt32(int value) {
        return EndianBitConverter.intToBytes(value, true);
    }

    /**
     * Returns the specified 32-bit unsigned integer value as an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 4.
     */
    public static byte[] getBytesUInt32(long value) {
        // Only the low 32 bits are kept, so 4294967296 writes the same bytes as 0.
        return EndianBitConverter.intToBytes((int) (value & 0xFFFFFFFFL), true);
    }

    /**
     * Returns the specified 64-bit signed integer value as an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 8.
     */
    public static byte[] getBytesInt64(long value) {
        return EndianBitConverter.longToBytes(value, true);
    }

    /**
     * Returns the specified 64-bit unsigned integer value as an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 8.
     */
    public static byte[] getBytesUInt64(long value) {
        // Writes the same bytes as getBytesInt64. Signed and unsigned differ only in how the value
        // is read.
        return EndianBitConverter.longToBytes(value, true);
    }

    /**
     * Converts the numeric value of each element of a specified subarray of bytes
     * to its equivalent hexadecimal string representation.
     *
     * @param value The array of bytes.
     * @return A System.String of hexadecimal pairs separated by hyphens, where
     * each pair represents the corresponding element in a subarray of value;
     * for example, "7F-2C-4A".
     */
    public static String toHexString(byte[] value) {
        return BinaryConverter.toHexStringFrom(value, 0);
    }

    /**
     * Converts the numeric value of each element of a specified subarray of bytes
     * to its equivalent hexadecimal string representation.
     *
     * @param value      The array of bytes.
     * @param startIndex The starting position within value.
     * @return A System.String of hexadecimal pairs separated by hyphens, where
     * each pair represents the corresponding element in a subarray of value;
     * for example, "7F-2C-4A".
     */
    public static String toHexStringFrom(byte[] value, int startIndex) {
        // Covers startIndex through the end of the array. A startIndex equal to the length gives
        // an empty range.
        return BinaryConverter.toHexStringRange(value, startIndex, value.length - startIndex);
    }

    /**
     * Converts the numeric value of each element of a specified subarray of bytes
     * to its equivalent hexadecimal string representation.
     *
     * @param value      The array of bytes.
     * @param startIndex The starting position within value.
     * @param length     The number of array elements in value to convert.
     * @return A System.String of hexadecimal pairs separated by hyphens, where
     * each pair represents the corresponding element in a subarray of value;
     * for example, "7F-2C-4A".
     */
    public static String toHexStringRange(byte[] value, int startIndex, int length) {
        // A negative length fails here. A range past the array end fails in arraycopy with
        // IndexOutOfBoundsException.
        byte[] copy = new byte[length];
        System.arraycopy(value, startIndex, copy, 0, length);
        return EndianBitConverter.formatBytes(copy, EndianBitConverter.Radix.HEX, EndianBitConverter.Separator.HYPHEN, false, EndianBitConverter.LetterCase.UPPER);
    }

    /**
     * Writes the double to bytes and reads them back as a signed 64-bit integer with the same
     * order flag.
     */
    public static long doubleToInt64Bits(double value) {
        return readInt64(getBytesDouble(value), 0);

    }
}
