/*
 * Mutable static sizing values; blockArea is computed once at class load as 8 * 8 = 64 and does
 * not follow later changes to blockSize.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg2;

public class JpegConstants2 {
	public static int blockSize = 8;
	public static int blockArea = JpegConstants2.blockSize * JpegConstants2.blockSize;
	public static int maxLevel = 10;
	public static int sampleCount = 4;
	public static int componentCount = 4;
	public static int mcuSize = 8;
}
