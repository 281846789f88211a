/*
 * Converts between Java numeric values and byte arrays, with the most significant byte first for
 * the integer types. It offers three forms: getBytes-style methods return a new array, write
 * methods store into a caller's array at an offset, and read methods rebuild a value from an array
 * at a start index. Integer types are handled with shifts and masks. Float and double go through
 * ByteConverter2 and reverse the order of the bytes it produces or consumes. Only the read methods
 * check their arguments; the write methods rely on Java's array bounds checks.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.shared.platform.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.platform.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class BigEndianConverter
{
	/**
	 * Reverses the four bytes from ByteConverter2.getBytesSingle, so the result is the mirror of
	 * that helper's order; readFloat undoes the same reversal.
	 */
	public static byte[] getBytes( float value)
	{
		byte[] b = ByteConverter2.getBytesSingle(value);
		return new byte[] { b[3], b[2], b[1], b[0] };
	}

	/**
	 * Same as the float overload, but for the eight bytes from ByteConverter2.getBytesDouble.
	 */
	public static byte[] getBytes( double value)
	{
		byte[] b = ByteConverter2.getBytesDouble(value);
		return new byte[] { b[7], b[6], b[5], b[4], b[3], b[2], b[1], b[0] };
	}

	/**
	 * Byte 0 holds bits 56 to 63 and byte 7 holds bits 0 to 7, so 0x0102030405060708L gives 01 02
	 * 03 04 05 06 07 08. The mask keeps a single byte after the arithmetic shift has copied the
	 * sign bit downward.
	 */
	public static byte[] getBytes(long value)
	{
		byte[] buffer = new byte[8];
		buffer[0] = (byte)((value >> 0x38) & 255L);
		buffer[1] = (byte)((value >> 0x30) & 255L);
		buffer[2] = (byte)((value >> 40) & 255L);
		buffer[3] = (byte)((value >> 0x20) & 255L);
		buffer[4] = (byte)((value >> 0x18) & 255L);
		buffer[5] = (byte)((value >> 0x10) & 255L);
		buffer[6] = (byte)((value >> 8) & 255L);
		buffer[7] = (byte)(value & 255L);

		return buffer;
	}


	/**
	 * Produces exactly the same bytes as getBytes(long).
	 */
	public static byte[] getBytesAlt( long value)
	{
		byte[] buffer = new byte[8];
		buffer[0] = (byte)((value >> 0x38) & 255L);
		buffer[1] = (byte)((value >> 0x30) & 255L);
		buffer[2] = (byte)((value >> 40) & 255L);
		buffer[3] = (byte)((value >> 0x20) & 255L);
		buffer[4] = (byte)((value >> 0x18) & 255L);
		buffer[5] = (byte)((value >> 0x10) & 255L);
		buffer[6] = (byte)((value >> 8) & 255L);
		buffer[7] = (byte)(value & 255L);

		return buffer;
	}

	/**
	 * Four bytes, most significant first; -1 gives FF FF FF FF because the cast keeps only the low
	 * byte of each sign-extended shift.
	 */
	public static byte[] getBytes(int value)
	{
		byte[] buffer = new byte[4];
		buffer[0] = (byte)((value >> 0x18) & 255);
		buffer[1] = (byte)((value >> 0x10) & 255);
		buffer[2] = (byte)((value >> 8) & 255);
		buffer[3] = (byte)(value & 255);

		return buffer;
	}

	/**
	 * Only the low 32 bits of value are written, so unsigned 32-bit numbers held in a long fit:
	 * 4294967295L gives FF FF FF FF, and any higher bits are discarded.
	 */
	public static byte[] getBytesUInt32( long value)
	{
		byte[] buffer = new byte[4];
		buffer[0] = (byte)(((value & 0xffffffffL) >> 0x18) & 255L);
		buffer[1] = (byte)(((value & 0xffffffffL) >> 0x10) & 255L);
		buffer[2] = (byte)(((value & 0xffffffffL) >> 8) & 255L);
		buffer[3] = (byte)((value & 0xffffffffL) & 255L);

		return buffer;
	}

	/**
	 * The shift promotes the short to int with sign extension, and the byte cast keeps the low 8
	 * bits, so -2 (0xFFFE) gives FF FE.
	 */
	public static byte[] getBytes(short value)
	{
		byte[] buffer = new byte[2];
		buffer[0] = (byte)(value >> 8);
		buffer[1] = (byte)value;
		return buffer;
	}

	/**
	 * Writes the low 16 bits only: 65535 gives FF FF, while 70000 (0x11170) is cut to 0x1170 and
	 * gives 11 70.
	 */
	public static byte[] getBytesUInt16( int value)
	{
		byte[] buffer = new byte[2];
		buffer[0] = (byte)((value & 0xffff) >> 8);
		buffer[1] = (byte)(value & 0xffff);
		return buffer;
	}


	/**
	 * Same layout as getBytes(long), but stored at buffer[offset] through buffer[offset+7]. There
	 * is no bounds check, so an offset too close to the end writes the leading bytes and then
	 * throws ArrayIndexOutOfBoundsException, leaving the buffer partly changed.
	 */
	public static void writeInt64( long value, byte[] buffer, int offset)
	{
		buffer[offset] = (byte)((value >> 0x38) & 255L);
		buffer[offset+1] = (byte)((value >> 0x30) & 255L);
		buffer[offset+2] = (byte)((value >> 40) & 255L);
		buffer[offset+3] = (byte)((value >> 0x20) & 255L);
		buffer[offset+4] = (byte)((value >> 0x18) & 255L);
		buffer[offset+5] = (byte)((value >> 0x10) & 255L);
		buffer[offset+6] = (byte)((value >> 8) & 255L);
		buffer[offset+7] = (byte)(value & 255L);
	}

	/**
	 * Writes the same bytes as writeInt64.
	 */
	public static void writeInt64Alt( long value, byte[] buffer, int offset)
	{
		buffer[offset] = (byte)((value >> 0x38) & 255L);
		buffer[offset+1] = (byte)((value >> 0x30) & 255L);
		buffer[offset+2] = (byte)((value >> 40) & 255L);
		buffer[offset+3] = (byte)((value >> 0x20) & 255L);
		buffer[offset+4] = (byte)((value >> 0x18) & 255L);
		buffer[offset+5] = (byte)((value >> 0x10) & 255L);
		buffer[offset+6] = (byte)((value >> 8) & 255L);
		buffer[offset+7] = (byte)(value & 255L);
	}

	/**
	 * Stores the four bytes that getBytes(int) would return at buffer[offset] through
	 * buffer[offset+3].
	 */
	public static void writeInt32( int value, byte[] buffer, int offset)
	{
		buffer[offset] = (byte)((value >> 0x18) & 255);
		buffer[offset+1] = (byte)((value >> 0x10) & 255);
		buffer[offset+2] = (byte)((value >> 8) & 255);
		buffer[offset+3] = (byte)(value & 255);
	}

	/**
	 * Stores the low 32 bits in the same order as getBytesUInt32.
	 */
	public static void writeUInt32( long value, byte[] buffer, int offset)
	{
		buffer[offset] = (byte)(((value & 0xffffffffL) >> 0x18) & 255L);
		buffer[offset+1] = (byte)(((value & 0xffffffffL) >> 0x10) & 255L);
		buffer[offset+2] = (byte)(((value & 0xffffffffL) >> 8) & 255L);
		buffer[offset+3] = (byte)((value & 0xffffffffL) & 255L);
	}

	/**
	 * Reverses ByteConverter2's four bytes while copying them, matching getBytes(float).
	 */
	public static void writeFloat( float value, byte[] buffer, int offset)
	{
		byte[] src = ByteConverter2.getBytesSingle(value);
		buffer[offset] = src[3];
		buffer[offset+1] = src[2];
		buffer[offset+2] = src[1];
		buffer[offset+3] = src[0];
	}

	/**
	 * Eight-byte counterpart of writeFloat, matching getBytes(double).
	 */
	public static void writeDouble( double value, byte[] buffer, int offset)
	{
		byte[] src = ByteConverter2.getBytesDouble(value);

		buffer[offset + 0] = src[7];
		buffer[offset + 1] = src[6];
		buffer[offset + 2] = src[5];
		buffer[offset + 3] = src[4];
		buffer[offset + 4] = src[3];
		buffer[offset + 5] = src[2];
		buffer[offset + 6] = src[1];
		buffer[offset + 7] = src[0];
	}

	/**
	 * Stores the same two bytes as getBytes(short).
	 */
	public static void writeInt16( short value, byte[] buffer, int offset)
	{
		buffer[offset] = (byte)(value >> 8);
		buffer[offset+1] = (byte)value;
	}

	/**
	 * Writes the low 16 bits of value, matching getBytesUInt16; readUInt16 reads the same two
	 * bytes back.
	 */
	public static void write( int value, byte[] buffer, int offset)
	{
		buffer[offset] = (byte)((value & 0xffff) >> 8);
		buffer[offset+1] = (byte)(value & 0xffff);
	}

	public static long readInt64( byte[] bytes, int startIndex)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		// Eight bytes must be available from startIndex; a negative index or one leaving fewer
		// than eight bytes throws before anything is read.
		if ((startIndex < 0) || ((startIndex + 8) > bytes.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}
		// Each byte is masked with 255 before widening because a Java byte is signed; without the
		// mask, 0x80 would widen to 0xFFFFFFFFFFFFFF80 and set every higher bit of the result.
		return (((((long) (bytes[startIndex]&255)) << 56)
				| ((((long) (bytes[startIndex+1]&255))) << 48)
				| ((((long) (bytes[startIndex+2]&255))) << 40)
				| ((((long) (bytes[startIndex+3]&255))) << 32)
				| ((((long) (bytes[startIndex+4]&255))) << 24)
				| ((((long) (bytes[startIndex+5]&255))) << 16)
				| ((((long) (bytes[startIndex+6]&255)))  << 8)
				| ((((long) (bytes[startIndex+7]&255)) ))));
	}

	/**
	 * Same computation as readInt64, so input whose first byte is 0x80 or above comes back as a
	 * negative long.
	 */
	public static long readUInt64( byte[] bytes, int startIndex)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((startIndex < 0) || ((startIndex + 8) > bytes.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}
		return (((((long) (bytes[startIndex]&255)) << 56)
				| ((((long) (bytes[startIndex+1]&255))) << 48)
				| ((((long) (bytes[startIndex+2]&255))) << 40)
				| ((((long) (bytes[startIndex+3]&255))) << 32)
				| ((((long) (bytes[startIndex+4]&255))) << 24)
				| ((((long) (bytes[startIndex+5]&255))) << 16)
				| ((((long) (bytes[startIndex+6]&255)))  << 8)
				| ((((long) (bytes[startIndex+7]&255)) ))));
	}

	public static int readInt32( byte[] bytes, int startIndex)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((startIndex < 0) || ((startIndex + 4) > bytes.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}
		// The shifts are done in int, so a first byte of 0x80 or more yields a negative result.
		return (((((int) (bytes[startIndex]&255)) << 24)
				| ((((int) (bytes[startIndex+1]&255))) << 16)
				| ((((int) (bytes[startIndex+2]&255))) << 8)
				| ((((int) (bytes[startIndex+3]&255))   ))));	
	}

	public static float readFloat( byte[] bytes, int startIndex)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((startIndex < 0) || ((startIndex + 4) > bytes.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}
		// Copies the four bytes in reverse order into a new array, so ByteConverter2.readSingle
		// sees the mirror of writeFloat's output; the caller's array is not changed.
		byte[] buff = new byte[] {bytes[startIndex + 3], bytes[startIndex + 2], bytes[startIndex + 1], bytes[startIndex + 0]};
		return ByteConverter2.readSingle(buff, 0);
	}

	public static double readDouble( byte[] bytes, int startIndex)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((startIndex < 0) || ((startIndex + 8) > bytes.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}
		// Eight-byte reversal, the same way readFloat does it for four bytes.
		byte[] buff = new byte[] {bytes[startIndex + 7], bytes[startIndex + 6], bytes[startIndex + 5], bytes[startIndex + 4],
				bytes[startIndex + 3], bytes[startIndex + 2], bytes[startIndex + 1], bytes[startIndex + 0]};

		return ByteConverter2.readDouble(buff, 0);
	}

	public static long readUInt32( byte[] bytes, int startIndex)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((startIndex < 0) || ((startIndex + 4) > bytes.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}
		// The shifts run in int, so a first byte of 0x80 or more makes a negative int. Masking
		// with 0xffffffffL after widening removes the sign extension, so FF 00 00 01 gives
		// 4278190081.
		return ((((bytes[startIndex]&255) << 24)
				| (((bytes[startIndex+1]&255)) << 16)
				| (((bytes[startIndex+2]&255)) << 8)
				| (((bytes[startIndex+3]&255)  ))
				) & 0xffffffffL);
	}

	public static short readInt16( byte[] bytes, int startIndex)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((startIndex < 0) || ((startIndex + 2) > bytes.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}
		// The cast wraps the 16-bit value into short range, so FF FE gives -2.
		return (short)(((((int)bytes[startIndex]&255)) << 8)
				| ((((int)bytes[startIndex+1]&255)      )));
	}

	public static int readUInt16( byte[] bytes, int startIndex)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		if ((startIndex < 0) || ((startIndex + 2) > bytes.length))
		{
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}
		// Returns a value from 0 to 65535; FF FE gives 65534, the same bytes that readInt16 reads
		// as -2.
		return (int)((((bytes[startIndex]&255) << 8)
				| ((bytes[startIndex+1]&255)  )
				));
	}

}
