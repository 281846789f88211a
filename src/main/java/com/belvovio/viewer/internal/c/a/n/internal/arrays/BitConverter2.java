/*
 * Static helpers that read numbers from byte arrays and turn values into byte arrays by delegating
 * to EndianBitConverter, with every such call passing true as its final flag. Each read method
 * passes index shifted left by three, that is index times eight, as the byte position, so index 2
 * reads from byte 16.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.shared.core.runtime.internal.primitives.EndianBitConverter;

public class BitConverter2 {
    /**
     * Masking with 0xffff widens the signed 16-bit result into the range 0 to 65535, so a stored
     * -1 becomes 65535.
     */
    public static int readUInt16(byte[] value, int index) {
        return EndianBitConverter.toInt16(value, index << 3, true) & 0xffff;
    }

    /**
     * Masking with 0xffffffffL keeps the low 32 bits as a non-negative long, so -1 becomes
     * 4294967295.
     */
    public static long readUInt32(byte[] value, int index) {
        return EndianBitConverter.toInt32(value, index << 3, true) & 0xffffffffL;
    }

    public static long readInt64(byte[] value, int index) {
        return EndianBitConverter.toInt64(value, index << 3, true);
    }

    public static int readInt32(byte[] value, int index) {
        return EndianBitConverter.toInt16(value, index << 3, true);
    }

    public static int readUInt32AsInt(byte[] value, int index) {
        return EndianBitConverter.toInt32(value, index << 3, true);
    }

    public static long readInt64Signed(byte[] value, int index) {
        return EndianBitConverter.toInt64(value, index << 3, true);
    }

    public static float readSingle(byte[] value, int index) {
        return EndianBitConverter.toSingle(value, index << 3, true);
    }

    public static double readDouble(byte[] value, int index) {
        return EndianBitConverter.toDouble(value, index << 3, true);
    }

	/**
	 * Writes a single byte, 1 for true and 0 for false; a null Boolean throws NullPointerException
	 * when it is unboxed.
	 */
	public static byte[] getBytes(java.lang.Boolean value) {
		byte[] bytes = new byte[1];
		bytes[0] = (byte) (value ? 1 : 0);
		return bytes;
	}

	public static byte[] getBytes(double value) {
        return EndianBitConverter.getBytes(value, true);
    }

	public static byte[] getBytes(float value) {
        return EndianBitConverter.getBytes(value, true);
    }

	public static byte[] getBytes(short value) {
        return EndianBitConverter.getBytes(value, true);
    }

	/**
	 * Keeps only the low 16 bits, since ~(~0 << 16) is 0xffff, and encodes them as a short;
	 * 0x12345678 yields the bytes of 0x5678.
	 */
	public static byte[] getBytes(int value)
	{
		return EndianBitConverter.getBytes((short)(value & ~(~0 << 16)), true);
	}

	public static byte[] getBytes2(int value) {
        return EndianBitConverter.getBytes(value, true);
    }

	/**
	 * Keeps only the low 32 bits and encodes them as an int, whereas getBytes2 and getBytes3
	 * encode all 64 bits.
	 */
	public static byte[] getBytes(long value) {
        return EndianBitConverter.getBytes((int)(value & ~(~0L << 32)), true);
    }

	public static byte[] getBytes2(long value) {
        return EndianBitConverter.getBytes(value, true);
    }

	public static byte[] getBytes3(long value) {
        return EndianBitConverter.getBytes(value, true);
    }
}
