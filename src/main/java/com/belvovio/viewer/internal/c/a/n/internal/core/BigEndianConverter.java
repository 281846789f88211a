/*
 * Static helpers that write and read ints, shorts, floats and doubles in big-endian byte order
 * inside a caller-supplied byte array at a given offset. Integer values are split or assembled
 * with shifts and masks, while floats and doubles go through BitConverter2 with their byte order
 * reversed on the way in or out. All four read methods check the array and range before touching
 * it; the write methods do not, so a short buffer surfaces as Java's own index exception.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/**
 * This class consists of the different methods for writing and reading different
 * data types in big-endian byte order.
 */
public class BigEndianConverter
{
	public static void writeInt(int value, byte[] bytes, int startIndex)
	{
		// The most significant byte goes first, so 0x12345678 is stored as 0x12, 0x34, 0x56, 0x78.
		bytes[startIndex] = (byte) ((value >> 24) & 0xff);
		bytes[startIndex + 1] = (byte) ((value >> 16) & 0xff);
		bytes[startIndex + 2] = (byte) ((value >> 8) & 0xff);
		bytes[startIndex + 3] = (byte) (value & 0xff);
	}

	public static void writeLong(long value, byte[] bytes, int startIndex)
	{
		bytes[startIndex] = (byte) ((value & 0xffffffffL) >> 24 & 0xff);
		bytes[startIndex + 1] = (byte) ((value & 0xffffffffL) >> 16 & 0xff);
		bytes[startIndex + 2] = (byte) ((value & 0xffffffffL) >> 8 & 0xff);
		bytes[startIndex + 3] = (byte) ((value & 0xffffffffL) & 0xff);
	}

	public static void writeFloat(float value, byte[] bytes, int startIndex)
	{
		byte[] reversed = BitConverter2.getBytes(value);
		// Puts the bytes from BitConverter2.getBytes into the buffer in the opposite order, last
		// byte first.
		bytes[startIndex] = reversed[3];
		bytes[startIndex + 1] = reversed[2];
		bytes[startIndex + 2] = reversed[1];
		bytes[startIndex + 3] = reversed[0];
	}

	public static void writeDouble(double value, byte[] buffer, int index)
	{
		byte[] reversed = BitConverter2.getBytes(value);
		buffer[index + 0] = reversed[7];
		buffer[index + 1] = reversed[6];
		buffer[index + 2] = reversed[5];
		buffer[index + 3] = reversed[4];
		buffer[index + 4] = reversed[3];
		buffer[index + 5] = reversed[2];
		buffer[index + 6] = reversed[1];
		buffer[index + 7] = reversed[0];
	}

	public static void writeShort(short value, byte[] bytes, int startIndex)
	{
		// The arithmetic shift still yields the correct high byte for negative values, so -2
		// (0xFFFE) is written as 0xFF, 0xFE.
		bytes[startIndex] = (byte) (value >> 8);
		bytes[startIndex + 1] = (byte) (value);
	}

	public static void writeUnsignedShort(int value, byte[] bytes, int startIndex)
	{
		// Only the low 16 bits are kept, so 0x12345 is written as 0x23, 0x45.
		bytes[startIndex] = (byte) ((value & 0xFFFF) >> 8);
		bytes[startIndex + 1] = (byte) (value & 0xFFFF);
	}
	
	public static int readInt(byte[] bytes, int index)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");

		// Requires four bytes from index; index 6 in an 8-byte array fails because 6 + 4 > 8.
		if ((index < 0) || ((index + 4) > bytes.length))
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

		// Each byte is masked with 0xff before shifting, because a signed byte such as 0x80 would
		// otherwise widen to 0xFFFFFF80 and overwrite the higher bytes when ORed in.
		return ((bytes[index] & 0xff) << 24) | ((bytes[index + 1] & 0xff) << 16) | ((bytes[index + 2] & 0xff) << 8) | (bytes[index + 3] & 0xff);
	}

	public static float readFloat(byte[] bytes, int index)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");

		if ((index < 0) || ((index + 4) > bytes.length))
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

		// Builds a temporary reversed copy so BitConverter2.readSingle can read it from offset 0
		// without altering the caller's array.
		byte[] reversed = new byte[4];
		reversed[0] = bytes[index + 3];
		reversed[1] = bytes[index + 2];
		reversed[2] = bytes[index + 1];
		reversed[3] = bytes[index + 0];

		return BitConverter2.readSingle(reversed, 0);
	}

	public static double readDouble(byte[] bytes, int index)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");

		// A double needs eight bytes from index, rather than the four checked for int and float.
		if ((index < 0) || ((index + 8) > bytes.length))
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

		byte[] reversed = new byte[8];
		reversed[0] = bytes[index + 7];
		reversed[1] = bytes[index + 6];
		reversed[2] = bytes[index + 5];
		reversed[3] = bytes[index + 4];
		reversed[4] = bytes[index + 3];
		reversed[5] = bytes[index + 2];
		reversed[6] = bytes[index + 1];
		reversed[7] = bytes[index + 0];

		return BitConverter2.readDouble(reversed, 0);
	}

	public static short readShort(byte[] bytes, int index)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");

		if ((index < 0) || ((index + 2) > bytes.length))
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

		// The bytes are assembled as an int and then truncated, so 0xFF, 0xFE reads back as -2.
		return (short) (((bytes[index] & 0xff) << 8) | (bytes[index + 1] & 0xff));
	}
}
