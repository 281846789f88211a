/*
 * Widens three-byte pixels to four bytes, copying the three bytes in their original order and
 * writing 255 as each pixel's fourth byte.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/** Copies RGB/BGR pixels and sets alpha to 255 for each output pixel. */
public class BgrAlphaExpander extends PixelConverter
{
	public BgrAlphaExpander(int xStart, int yStart, int rowStride, PixelFormat2 srcFormat,
			ColorModelSource colorModelSource, PixelFormat2 dstFormat, int dstRowStride)
	{
		super(xStart, yStart, rowStride, srcFormat, colorModelSource.getColorModel(), dstFormat, dstRowStride);
	}

	@Override
	protected void convertRows(byte[] src, int srcStart, int xStart, int rowStride, int count,
			byte[] dst, int dstStart, int dstRowStride)
	{
		int dstIndex;
		int srcIndex;

		for (int i = 0; i < count; i++)
		{
			// Source rows and output rows are placed by their own strides.
			int rowOffset = srcStart + (sourceRowStride * i);
			dstIndex = dstStart + (i * dstRowStride);
			srcIndex = rowOffset;

			// Here rowStride counts pixels, not bytes: each step reads three bytes and writes
			// four, so a 10-pixel row reads 30 bytes and writes 40.
			for (int j = 0; j < rowStride; j++)
			{
				byte b0 = src[srcIndex++];
				byte b1 = src[srcIndex++];
				byte b2 = src[srcIndex++];

				dst[dstIndex++] = b0;
				dst[dstIndex++] = b1;
				dst[dstIndex++] = b2;
				dst[dstIndex++] = (byte) 255;
			}
		}
	}
}
