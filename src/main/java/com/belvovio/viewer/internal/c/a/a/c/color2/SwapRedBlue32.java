/*
 * Swaps the first and third bytes of each four-byte pixel and keeps the second and fourth, so
 * red-green-blue-alpha becomes blue-green-red-alpha. Rows start at sourceWidth and destinationX
 * and step by lineSize and destinationWidth.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class SwapRedBlue32 extends PixelConverter
{
	@Override
	protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
	{
		for (int i = 0; i < height; i++)
		{
			int sourceOffset = sourceWidth + i * this.lineSize;
			int destIndex = destinationX + i * destinationWidth;
			int srcIndex = sourceOffset;
			for (int j = 0; j < width; j++)
			{
				byte r = sourcePixels[srcIndex++];
				byte g = sourcePixels[srcIndex++];
				byte b = sourcePixels[srcIndex++];
				byte a = sourcePixels[srcIndex++];
				destinationPixels[destIndex++] = b;
				destinationPixels[destIndex++] = g;
				destinationPixels[destIndex++] = r;
				destinationPixels[destIndex++] = a;
			}
		}
	}
}
