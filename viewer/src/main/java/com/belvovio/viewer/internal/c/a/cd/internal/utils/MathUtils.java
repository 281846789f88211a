/*
 * Integer helpers: a decrement clamped at 0, an increment clamped at ceiling, and an
 * int-accumulated sum returned as double.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.utils;

public final class MathUtils {
	public static int decrementFloor(int value) {
		return value > 1 ? value - 1 : 0;
	}

	public static int incrementCapped(int value, int ceiling) {
		return value < ceiling ? value + 1 : ceiling;
	}

	public static double sum(int[] values) {
		int total = 0;
		for (int item : values) {
			total += item;
		}
		return total;
	}
}
