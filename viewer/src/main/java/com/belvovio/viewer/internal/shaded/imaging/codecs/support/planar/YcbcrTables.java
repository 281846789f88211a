/*
 * Builds four 256-entry tables, indexed by a chroma byte, once in the static initializer, with k =
 * i - 128 as the centered chroma.
 */
package com.belvovio.viewer.internal.shaded.imaging.codecs.support.planar;

/**
	Fixed-point (13 fractional bits) YCbCr to RGB color conversion tables.
*/
public class YcbcrTables
{
							
	public static int[] crToR;
	public static int[] cbToB;
	public static int[] crToG;
	public static int[] cbToG; 

	static
	{
		initTables();
	}

	private static int toFixed(double d)
	{//rounded to the nearest fixed-point value
		return (int)((d*(1 << 13)) + 0.5);
	}

	private static void initTables()
	{
		final int rowCount = 256;
		crToR = new int[rowCount];
		cbToB = new int[rowCount];
		crToG = new int[rowCount];
		cbToG = new int[rowCount];
		for (int i = 0, k = -128; i <= 255; i++, k++)
		{
			// Adding 1 << 12 before the shift rounds the result: for k = 127, (11485 × 127 + 4096)
			// >> 13 gives 178.
			crToR[i] = (int)(toFixed(1.40200)*k + (1 << 12)) >> 13;
			cbToB[i] = ((toFixed(1.77200)*k + (1 << 12)) >> 13);
			crToG[i] = -toFixed(0.71414)*k;
			cbToG[i] = -toFixed(0.34414)*k + (1 << 12);
		}
	}
}
