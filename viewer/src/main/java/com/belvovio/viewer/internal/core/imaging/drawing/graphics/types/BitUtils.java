/*
 * Static helpers that read single bits or bytes from an int value.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.graphics.types;

public final class BitUtils {

	public static int getHighByte(int value) {
		// Masks bits 8 to 15 and shifts them down, so 0x1234 gives 0x12 and any higher bits are
		// ignored.
		return (value & 0xff00) >> 8;
	}

	/**
	 * For example, 0x10000 gives true and 0xFFFF gives false.
	 */
	public static boolean hasExtendedFlag(int value) {
		// True if bit 16 is set
		return (value & (0x00010000)) > 0;
	}

}
