package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Keeps only the first byte of each two-byte sample and adds two 0x80 chroma bytes.
 */
public class Gray16ToYuv extends PixelConverter
{
	@Override
	protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
	{
		int destinationIndex = 0;
		// Ignores the geometry arguments, so the destination needs 1.5 times the source length.
		for (int i = 0; i < sourcePixels.length; i += 2)
		{
			byte sourceIntensity = sourcePixels[i];
			destinationPixels[destinationIndex] = sourceIntensity;
			destinationPixels[destinationIndex + 1] = -128;
			destinationPixels[destinationIndex + 2] = -128;
			destinationIndex += 3;
		}
	}
}
