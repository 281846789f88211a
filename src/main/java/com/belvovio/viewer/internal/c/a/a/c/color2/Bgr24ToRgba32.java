/*
 * Expands each three-byte pixel, read as blue, green, red, into four bytes: red, green, blue and
 * an opaque alpha. Rows begin at sourceWidth and destinationX and advance by lineSize and
 * destinationWidth bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Converter from 24 bits/pixel color to Rgba32
 */
public class Bgr24ToRgba32 extends PixelConverter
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
				byte source_b = sourcePixels[srcIndex++];
				byte source_g = sourcePixels[srcIndex++];
				byte source_r = sourcePixels[srcIndex++];
				destinationPixels[destIndex++] = source_r;
				destinationPixels[destIndex++] = source_g;
				destinationPixels[destIndex++] = source_b;
				// -1 is the byte 0xFF, full opacity.
				destinationPixels[destIndex++] = -1;
			}
		}
	}
}
