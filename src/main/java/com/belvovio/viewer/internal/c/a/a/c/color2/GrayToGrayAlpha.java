/*
 * Walks the entire source array from index 0, writing each byte followed by an opaque 0xFF alpha,
 * so the destination needs twice the source length.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class GrayToGrayAlpha extends PixelConverter
{
	@Override
	protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
	{
		int destinationIndex = 0;
		for (int i = 0; i < sourcePixels.length; i++)
		{
			byte intensity = sourcePixels[i];
			destinationPixels[destinationIndex] = intensity;
			destinationPixels[destinationIndex + 1] = -1;
			destinationIndex += 2;
		}
	}
}
