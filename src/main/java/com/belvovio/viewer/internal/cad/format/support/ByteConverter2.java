/*
 * Converts integers to big-endian byte arrays, most significant byte at the lowest index, and
 * reads 32-bit big-endian values back. Both readers check for a null array and that four bytes
 * exist from index before reading.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ByteConverter2 {
	public static byte[] intToBytes(int value) {
		byte[] result = new byte[4];
		result[0] = (byte) ((value >> 24) & 0xFF);
		result[1] = (byte) ((value >> 16) & 0xFF);
		result[2] = (byte) ((value >> 8) & 0xFF);
		result[3] = (byte) (value & 0xFF);

		return result;
	}

	/**
	 * Only the low 32 bits are kept and four bytes are returned, so 0x100000002L gives {0, 0, 0,
	 * 2}.
	 */
	public static byte[] longToBytes(long value) {
		byte[] result = new byte[4];
		result[0] = (byte) (((value & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
		result[1] = (byte) (((value & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
		result[2] = (byte) (((value & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
		result[3] = (byte) (value & 0xFFFFFFFFL);

		return result;
	}

	public static byte[] shortToBytes(short value) {
		byte[] result = new byte[2];
		// The high byte goes first; the low byte comes from TypeHelper.toByte.
		result[0] = (byte) (value >> 8);
		result[1] = TypeHelper.toByte(Short.valueOf(value), 7);

		return result;
	}

	public static int readInt(byte[] bytes, int index) {
		if (bytes == null) {
			throw new ArgumentNullException2("bytes");
		}
		if ((index < 0) || (index + 4 > bytes.length)) {
			throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
		}

		// The result is signed, so bytes FF FF FF FF read as -1.
		return (0xFF & bytes[index]) << 24
				| (0xFF & bytes[index + 1]) << 16
				| (0xFF & bytes[index + 2]) << 8
				| (0xFF & bytes[index + 3]);
	}

	public static long readUnsignedInt(byte[] bytes, int index) {
		if (bytes == null) {
			throw new ArgumentNullException2("bytes");
		}
		if ((index < 0) || (index + 4 > bytes.length)) {
			throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
		}

		// Masking the assembled int with 0xFFFFFFFFL widens it without sign extension, so FF FF FF
		// FF reads as 4294967295.
		return (((0xFF & bytes[index]) << 24)
				| ((0xFF & bytes[index + 1]) << 16)
				| ((0xFF & bytes[index + 2]) << 8)
				| (0xFF & bytes[index + 3])) & 0xFFFFFFFFL;
	}
}
