package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.ported.runtime.dotnet.system.helpers.BitConversion;

/**
 * Converts between primitive values and byte arrays. Positions are byte
 * indexes.
 */
public class BitConverter2 {
    /**
     * Reads an unsigned 16-bit value.
     * 
     * @param data
     *            The bytes to read.
     * @param index
     *            The index in data to begin reading.
     * @return An unsigned 16-bit value.
     */
    public static int readUInt16(byte[] data, int index) {
        // BitConversion takes a bit offset, so the byte index is shifted left by 3: index 2 starts
        // at bit 16. The mask drops sign extension, so a stored -1 reads as 65535.
        return BitConversion.toInt16(data, (index << 3), true) & 0xFFFF;
    }

    /**
     * Reads an unsigned 32-bit value.
     * 
     * @param data
     *            The bytes to read.
     * @param index
     *            The index in data to begin reading.
     * @return An unsigned 32-bit value.
     */
    public static long readUInt32(byte[] data, int index) {
        // Masking with 0xFFFFFFFFL returns the value as unsigned, so a stored -1 reads as
        // 4294967295.
        return BitConversion.toInt32(data, (index << 3), true) & 0xFFFFFFFFL;
    }

    /**
     * Reads a 64-bit value.
     * 
     * @param data
     *            The bytes to read.
     * @param index
     *            The index in data to begin reading.
     * @return A 64-bit value.
     */
    public static long readInt64(byte[] data, int index) {
        return BitConversion.toInt64(data, (index << 3), true);
    }

    /**
     * Reads a signed 16-bit value.
     * 
     * @param data
     *            The bytes to read.
     * @param index
     *            The index in data to begin reading.
     * @return A signed 16-bit value.
     */
    public static int readInt16(byte[] data, int index) {
        // There is no mask here, so the 16-bit value is sign-extended into the int.
        return BitConversion.toInt16(data, (index << 3), true);
    }

    /**
     * Reads a signed 32-bit value.
     * 
     * @param data
     *            The bytes to read.
     * @param index
     *            The index in data to begin reading.
     * @return A signed 32-bit value.
     */
    public static int readInt32(byte[] data, int index) {
        return BitConversion.toInt32(data, (index << 3), true);
    }

    /**
     * 
     * Reads a 64-bit signed integer from the specified byte array beginning
     * at a specified position.
     * <p>
     * It is good alternative for c# <code>BitConverter.Int64Bits()</code>
     * method.
     * 
     */
    public static long readLong(byte[] data, int index) {
        return BitConversion.toInt64(data, (index << 3), true);
    }

    /**
     * 
     * Returns a Boolean value converted from one byte at a specified position
     * in a byte array.
     * <p>
     * 
     * It is good alternative for c# <code>BitConverter.ToBoolean(byte[]
     * value, int startIndex);</code> method.
     * 
     */
    public static boolean readBoolean(byte[] data, int index) {
        // Any nonzero byte reads as true. Unlike the other readers, index is used directly as the
        // array position.
        return data[index] == 0 ? false : true;
    }

    /**
     * It is good alternative for c# <code>BitConverter.ToSingle</code> method.
     * <p>
     * Returns a single-precision floating-point number converted from four
     * bytes at a specified position in a byte array.
     * 
     */
    public static float readSingle(byte[] data, int index) {
        return BitConversion.toSingle(data, (index << 3), true);
    }

    /**
     * It is good alternative for c# <code>BitConverter.ToDouble</code> method.
     * <p>
     * Returns a double-precision floating point number converted from eight
     * bytes at a specified position in a byte array.
     * 
     */
    public static double readDouble(byte[] data, int index) {
        return BitConversion.toDouble(data, (index << 3), true);
    }

    /**
     * 
     * Returns the specified double-precision floating point value as an array
     * of bytes.
     * <p>
     * 
     * It is good alternative for c# <code>BitConverter.GetBytes(double
     * value)()</code> method.
     * 
     */
    public static byte[] getBytesDouble(double value) {
        return BitConversion.fromDouble(value, true);
    }

    /**
     * 
     * Returns the specified single-precision floating point value as an array
     * of bytes.
     * <p>
     * 
     * It is good alternative for c# <code>BitConverter.GetBytes(float
     * value)()</code> method.
     * 
     */
    public static byte[] getBytesSingle(float value) {
        return BitConversion.fromSingle(value, true);
    }

    /**
     * 
     * Returns the specified 16-bit signed integer value as an array of bytes.
     * <p>
     * It is good alternative for c# <code>BitConverter.GetBytes(short
     * value)()</code> method.
     * 
     */
    public static byte[] getBytesInt16(short value) {
        return BitConversion.fromInt16(value, true);
    }

    /**
     * 
     * Returns the specified 16-bit unsigned integer value as an array of bytes.
     * <p>
     * It is good alternative for c# <code>BitConverter.GetBytes(ushort
     * value)()</code> method.
     * 
     */
    public static byte[] getBytesUInt16(int value) {
        // Only the low 16 bits are written, so 70000 is written as 4464.
        return BitConversion.fromInt16((short) (value & 0xffff), true);
    }

    /**
     * 
     * Returns the specified 32-bit signed integer value as an array of bytes.
     * <p>
     * It is good alternative for c# <code>BitConverter.GetBytes(int
     * value)()</code> method.
     * 
     */
    public static byte[] getBytesInt32(int value) {
        return BitConversion.fromInt32(value, true);
    }

    /**
     * 
     * Returns the specified 32-bit unsigned integer value as an array of bytes.
     * <p>
     * It is good alternative for c# <code>BitConverter.GetBytes(uint
     * value)()</code> method.
     * 
     */
    public static byte[] getBytesUInt32(long value) {
        // Only the low 32 bits are written; the rest of value is ignored.
        return BitConversion.fromInt32(((int) (value & 0xffffffffL)), true);
    }

    /**
     * 
     * Returns the specified 64-bit signed integer value as an array of bytes.
     * <p>
     * It is good alternative for c# <code>BitConverter.GetBytes(long
     * value)()</code> method.
     * 
     */
    public static byte[] getBytesInt64(long value) {
        return BitConversion.fromInt64(value, true);
    }

    /**
     * 
     * Returns the specified 64-bit unsigned integer value as an array of bytes.
     * <p>
     * It is good alternative for c# <code>BitConverter.GetBytes(ulong
     * value)()</code> method.
     * 
     */
    public static byte[] getBytesUInt64(long value) {
        // Same bytes as getBytesInt64, since the bit pattern does not depend on signedness.
        return BitConversion.fromInt64(value, true);
    }

    /**
     * 
     * Converts the value of each element of a specified array of bytes to its
     * equivalent hexadecimal string representation.
     * <p>
     * 
     * It is alternative for c#
     * <code>BitConverter.ToString(byte[] value)</code> method.
     * 
     */
    public static String toHex(byte[] value) {
        return toHexFrom(value, 0);
    }

    /**
     * 
     * Converts the value of each element of a specified array of bytes 
     * starting at a specified position to its 
     * equivalent hexadecimal string representation.
     * <p>
     * 
     * It is alternative for c#
     * <code>BitConverter.ToString(byte[] value, int pos)</code> 
     * method.
     * 
     */
    public static String toHexFrom(byte[] value, int pos) {
        // Converts from pos to the end of the array. A pos past the end gives a negative count,
        // which fails when toHexRange allocates its buffer.
        return toHexRange(value, pos, value.length - pos);
    }

    /**
     * 
     * Converts the value of each element of a specified array of bytes 
     * starting at a specified position and 
     * for a specified number of elements 
     * to its equivalent hexadecimal string representation.
     * <p>
     * 
     * It is alternative for c#
     * <code>BitConverter.ToString(byte[] value, int pos, int num)</code> 
     * method.
     * 
     */
    public static String toHexRange(byte[] value, int pos, int num) {
        byte[] hexBytes = new byte[num];
        // Copying the range first makes an out-of-range pos or num fail here, before any
        // formatting.
        System.arraycopy(value, pos, hexBytes, 0, num);
        // Output is upper-case hex with hyphens between bytes, in array order.
        String result = BitConversion.toHexString(
            hexBytes, 
            BitConversion.LetterCase.UPPER,
            BitConversion.Separator.HYPHEN,
            false,
            BitConversion.Order.FORWARD);
        return result;
    }

    /**
     * It is alternative for c# 
     * <code>BitConverter.Int64BitsToDouble(long value)</code> method.
     * <p>
     * Converts the specified 64-bit integer, which represents a double-precision floating-point number, to a double-precision floating-point number.
     */
    public static double int64BitsToDouble(long value) {
        // Bytes are written and read with the same flag, so byte order cancels out.
        return BitConverter2.readDouble(BitConverter2.getBytesInt64(value), 0);
    }

    /**
     * It is alternative for c# 
     * <code>BitConverter.DoubleToInt64Bits(double value)</code> method.
     * <p>
     * Converts a double-precision floating-point number to a 64-bit signed integer.
     */
    public static long doubleToInt64Bits(double value) {
        return BitConverter2.readLong(BitConverter2.getBytesDouble(value), 0);
    }
}
