package com.belvovio.viewer.internal.c.a.cd.internal.utils;

public final class ArrayFill {
	/**
	 * Fills every cell of every row; the inner bound comes from the first row's length, and an
	 * empty outer array is left untouched.
	 */
	public static void fill(int[][] data, int value) {
		// Loop over each element of the 2D array and set the value
		for (int i = 0; i < data.length; ++i) {
			for (int j = 0; j < data[0].length; ++j) {
				data[i][j] = value;
			}
		}
	}
}
