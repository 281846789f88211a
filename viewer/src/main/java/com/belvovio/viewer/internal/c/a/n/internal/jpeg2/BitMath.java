/*
 * Integer helpers that shift with rounding, divide rounding up and align up to a multiple.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg2;

public class BitMath {
	public static int roundShift(int value, int shift) {
		// Adds half before shifting, so roundShift(5, 1) is 3.
		return BitMath.shiftRight(value + (1 << (shift - 1)), shift);
	}

	public static int ceilDiv(int a, int b) {
		return (a + b - 1) / b;
	}

	public static int shiftRight(int v, int i) {
		return v >> i;
	}

	public static int alignUp(int value, int alignment) {
		int increased = value + (alignment - 1);
		return increased - increased % alignment;
	}
}
