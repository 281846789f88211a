/*
 * Widens three-byte pixels to four bytes, reversing the order of the three color bytes and writing
 * 255 as the fourth byte of each output pixel.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class ChannelSwapAlphaConverter extends PixelConverter
{
	public ChannelSwapAlphaConverter(int xStart, int yStart, int rowStride, PixelFormat2 srcFormat,
			ColorModelSource colorModelSource, PixelFormat2 dstFormat, int dstRowStride)
	{
		super(xStart, yStart, rowStride, srcFormat, colorModelSource.getColorModel(), dstFormat, dstRowStride);
	}

	@Override
	protected void convertRows(byte[] src, int srcStart, int xStart, int rowStride, int count, byte[] dst, int dstStart, int dstRowStride)
	{
		int rowOffset;
		int dstIndex;
		int srcIndex;

		for (int i = 0; i < count; i++)
		{
			rowOffset = srcStart + (sourceRowStride * i);
			dstIndex = dstStart + (i * dstRowStride);
			srcIndex = rowOffset;

			// rowStride is a pixel count here, not a byte count.
			for (int j = 0; j < rowStride; j++)
			{
				byte b0 = src[srcIndex++];
				byte b1 = src[srcIndex++];
				byte b2 = src[srcIndex++];

				// The first and third bytes trade places while the middle one stays put, so a
				// source pixel (10, 20, 30) becomes (30, 20, 10, 255).
				dst[dstIndex++] = b2;
				dst[dstIndex++] = b1;
				dst[dstIndex++] = b0;
				dst[dstIndex++] = (byte) 255;
			}
		}
	}
}
