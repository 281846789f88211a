/*
 * Reverses the byte order of 32-bit and 16-bit values using masks and shifts.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

public class EndianConverter {
	public static int swapInt(int val) {
		return (int) (swapLong(val) & 0xFFFFFFFFL);
	}

	/**
	 * Only the low 32 bits of val count and any higher bits are dropped, so 0x11223344 becomes
	 * 0x44332211.
	 */
	public static long swapLong(long val) {
		return (((val & 0xFFFFFFFFL) & 0xFF) << 24) & 0xFFFFFFFFL | (((val & 0xFFFFFFFFL) & 0xFF00) << 8) & 0xFFFFFFFFL
				| ((val & 0xFFFFFFFFL) & 0xFF0000) >> 8 | ((val & 0xFFFFFFFFL) & 0xFF000000) >> 24;
	}

	public static short swapShort(short val) {
		return (short) (swapInt16(val) & 0xFFFF);
	}

	public static int swapInt16(int val) {
		return ((val & 0xFFFF & 0xFF) << 8 | (val & 0xFFFF & 0xFF00) >> 8);
	}
}
