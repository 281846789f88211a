/*
 * Turns each four-byte blue, green, red, alpha pixel into a gray byte followed by the unchanged
 * alpha byte, so each pixel takes half the bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Pixel converter for converting from BGRA to grayscale with alpha format
 */
public class BgraToGrayAlpha extends PixelConverter
{
	@Override
	protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
	{
		for (int i = 0; i < height; i++)
		{
			int sourceOffset = sourceWidth + i * this.lineSize;
			int dstIndex = destinationX + i * destinationWidth;
			int srcIndex = sourceOffset;
			for (int j = 0; j < width; j++)
			{
				byte source_b = sourcePixels[srcIndex++];
				byte source_g = sourcePixels[srcIndex++];
				byte source_r = sourcePixels[srcIndex++];
				byte source_a = sourcePixels[srcIndex++];
				// The weights add up to 1.0, so the sum stays within 0..255; pure red 255 gives
				// 54.213. The sum is boxed as a Double for CharFactory.toByte.
				Object grayComponent = (0.2126 * (source_r & 255)) + 0.7152 * (source_g & 255) + 0.0722 * (source_b & 255);
				destinationPixels[dstIndex++] = CharFactory.toByte(grayComponent, 14);
				destinationPixels[dstIndex++] = source_a;
			}
		}
	}
}
