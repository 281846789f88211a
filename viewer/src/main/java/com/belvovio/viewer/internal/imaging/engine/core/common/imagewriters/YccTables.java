/*
 * Builds four 256-entry fixed-point tables, indexed by a chroma byte centred on 128, for turning
 * YCbCr into color offsets.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters;

public class YccTables {
	public static int[] crToRed;
	public static int[] cbToBlue;
	public static int[] crToGreen;
	public static int[] cbToGreen;

	static {
		buildTables();
	}

	private static int toFixedPoint(double x) {
		// Scales by 8192 (2^13) and rounds, so 1.402 gives 11485.
		return (int) ((8192.0d * x) + 0.5d);
	}

	private static void buildTables() {
		crToRed = new int[256];
		cbToBlue = new int[256];
		crToGreen = new int[256];
		cbToGreen = new int[256];
		int i = 0;
		int x = -128;
		while (i <= 255) {
			// Adding 4096 before the 13-bit shift rounds the result, so Cr 255 gives 178 and Cr 0
			// gives −179. The green tables stay unshifted so that the caller can sum them and then
			// shift once.
			crToRed[i] = (toFixedPoint(1.402d) * x + 4096) >> 13;
			cbToBlue[i] = (toFixedPoint(1.772d) * x + 4096) >> 13;
			crToGreen[i] = -toFixedPoint(0.71414d) * x;
			cbToGreen[i] = (-toFixedPoint(0.34414d) * x) + 4096;
			i++;
			x++;
		}
	}
}
