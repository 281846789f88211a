/*
 * Reverses the byte order of 16-bit and 32-bit values.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class ByteSwap {
	public static int swap32(int value) {
		return (int)(swap64((long)value) & 0xFFFFFFFFL);
	}

	public static long swap64(long value) {
		// Uses only the low 32 bits, so 0x11223344 becomes 0x44332211 and any higher bits are
		// dropped rather than swapped.
		return
			(long)((value & 0xFFFFFFFFL & 0xFFL) << 24) |
			((value & 0xFFFFFFFFL & 0xFF00L) << 8) |
			((value & 0xFFFFFFFFL & 0xFF0000L) >> 8) |
			((value & 0xFFFFFFFFL & 0xFF000000L) >> 24);
	}

	public static short swap16(short value) {
		return (short)(swap16Unsigned(value) & 0xFFFF);
	}

	public static int swap16Unsigned(int value) {
		// 0x1234 becomes 0x3412; bits above the low 16 are ignored.
		return
			((value & 0xFFFF & 0xFF) << 8) |
			((value & 0xFFFF & 0xFF00) >> 8);
	}
}
