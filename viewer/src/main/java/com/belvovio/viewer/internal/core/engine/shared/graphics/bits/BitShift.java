package com.belvovio.viewer.internal.core.engine.shared.graphics.bits;

public class BitShift {
	/**
	 * The sign is kept, so -8 shifted by 1 gives -4. Java uses only the low five bits of s.
	 */
	public static int shiftRight(int n, int s) {
		// Arithmetic (sign-preserving) right shift.
		return n >> s;
	}
}
