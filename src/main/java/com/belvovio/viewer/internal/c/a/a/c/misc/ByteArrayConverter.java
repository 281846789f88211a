package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.core.shared.lib.runtime.conversion.EndianConverter;

/**
 * Converts base data types to an array of bytes, and an array of bytes to base data types.
 */
public class ByteArrayConverter {
    public static int readUInt16(byte[] value, int startIndex) {
        // Every reader passes startIndex times 8 (startIndex << 3), so 2 becomes 16. A startIndex
        // of 268435456 or more overflows int. The mask yields 0..65535, so -1 reads as 65535.
        return EndianConverter.toInt16(value, (startIndex << 3), true) & 0xFFFF;
    }

    public static long readUInt32(byte[] value, int startIndex) {
        // The long mask makes the result unsigned: -1 reads as 4294967295.
        return EndianConverter.toInt32(value, (startIndex << 3), true) & 0xFFFFFFFFL;
    }

    public static long readInt64(byte[] value, int startIndex) {
        return EndianConverter.toInt64(value, (startIndex << 3), true);
    }

    public static int readInt32(byte[] value, int startIndex) {
        return EndianConverter.toInt16(value, (startIndex << 3), true);
    }

    public static int readUInt32Raw(byte[] value, int startIndex) {
        // Unlike readUInt32 there is no mask, so values above 2147483647 come back negative.
        return EndianConverter.toInt32(value, (startIndex << 3), true);
    }

    public static long readInt64Raw(byte[] value, int startIndex) {
        return EndianConverter.toInt64(value, (startIndex << 3), true);
    }

    public static char readChar(byte[] value, int startIndex) {
        // The 16 bits are taken as a UTF-16 code unit; sign extension is dropped by the char cast.
        return (char) EndianConverter.toInt16(value, (startIndex << 3), true);
    }

    public static float readSingle(byte[] value, int startIndex) {
        return EndianConverter.toSingle(value, (startIndex << 3), true);
    }

    public static double readDouble(byte[] value, int startIndex) {
        return EndianConverter.toDouble(value, (startIndex << 3), true);
    }

    /**
     * Converts the specified double-precision floating point number to a 64-bit signed integer.
     *
     * @param value The number to convert.
     * @return A 64-bit signed integer whose value is equivalent to value.
     */
    public static long toInt64Bits(double value) {
        // Serializes then reads back at index 0 with the same true flag on both sides.
        return readInt64Raw(getBytes(value), 0);
    }

    /**
     * Converts the specified double-precision floating point number to an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 8.
     */
    public static byte[] getBytes(double value) {
        return EndianConverter.getBytes(value, true);
    }

    /**
     * Converts the specified single-precision floating point number to an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 4.
     */
    public static byte[] getBytes(float value) {
        return EndianConverter.getBytes(value, true);
    }

    /**
     * Converts the specified 16-bit signed integer to an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 2.
     */
    public static byte[] getBytes(short value) {
        return EndianConverter.getBytes(value, true);
    }

    /**
     * Converts the specified Unicode character value to an array of bytes.
     *
     * @param value The character to convert.
     * @return An array of bytes with length 2.
     */
    public static byte[] getBytes(int value) {
        // Keeps only the low 16 bits, so 0x12345 gives the bytes of 0x2345. getBytesInt keeps all
        // four bytes.
        return EndianConverter.getBytes((short)(value & 0xFFFF), true);
    }

    /**
     * Converts the specified 32-bit signed integer to an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 4.
     */
    public static byte[] getBytesInt(int value) {
        return EndianConverter.getBytes(value, true);
    }

    public static byte[] getBytesUInt(long value) {
        // 0xFFFFFFFF is the int -1, widened to -1L, so the mask keeps all 64 bits. The (int) cast
        // does the truncation: 0x1_0000_0005L gives the bytes of 5.
        return EndianConverter.getBytes((int)(value & 0xFFFFFFFF), true);
    }

    /**
     * Converts the specified 64-bit signed integer to an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 8.
     */
    public static byte[] getBytesLong(long value) {
        return EndianConverter.getBytes(value, true);
    }

    /**
     * Converts the specified 64-bit signed integer value to an array of bytes.
     *
     * @param value The number to convert.
     * @return An array of bytes with length 8.
     */
    public static byte[] getBytesLongRaw(long value) {
        return EndianConverter.getBytes(value, true);
    }



    /**
     * Converts the specified array of bytes to a hex string, using the default byte order.
     *
     * @param bytes The bytes to use for conversion.
     * @return A System.String of hexadecimal pairs separated by hyphens, where each pair represents
     * the corresponding element in value; for example, "7F-2C-4A".
     */
    public static String toHexString(byte[] bytes) {
        return toHexFrom(bytes, 0);
    }

    /**
     * Converts the specified array of bytes, beginning at a particular array position to its
     * equivalent String representation that is encoded with hex characters in groups separated by hyphens,
     * using the default byte order.
     *
     * @param bytes The bytes to use for conversion
     * @param startIndex Start position within bytes.
     * @return A System.String of hexadecimal pairs separated by hyphens, where each pair represents the
     * corresponding element in value; for example, "7F-2C-4A".
     */
    public static String toHexFrom(byte[] bytes, int startIndex) {
        // A startIndex equal to bytes.length yields an empty range.
        return toHexRange(bytes, startIndex, bytes.length - startIndex);
    }

    /**
     * Converts the specified range of bytes in an array of bytes to its System.String equivalent
     * using the default byte order.
     *
     * @param bytes The bytes to use for conversion.
     * @param startIndex Start position within bytes.
     * @param length Number of bytes in bytes to convert.
     * @return A string of hexadecimal pairs separated by hyphens, where each pair represents the
     * corresponding element in value; for example, "7F-2C-4A".
     */
    public static String toHexRange(byte[] bytes, int startIndex, int length) {
        // The range is copied first so the converter sees only those bytes. A negative length
        // throws NegativeArraySizeException; an out-of-range slice throws from System.arraycopy.
        byte[] newBytes = new byte[length];
        System.arraycopy(bytes, startIndex, newBytes, 0, length);

        return EndianConverter.toHexString(newBytes, EndianConverter.HexCase.DEFAULT,
                EndianConverter.Separator.HYPHEN, false, EndianConverter.Casing.DEFAULT);
    }
}
