/*
 * Swaps the first and third byte of every three-byte pixel and writes the result to another buffer
 * with the same three-byte layout and no alpha added.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class ChannelSwapper extends PixelConverter
{
	public ChannelSwapper(int xStart, int yStart, int rowStride, PixelFormat2 srcFormat,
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

			// rowStride counts pixels, so each step consumes and produces exactly three bytes; a
			// 4-pixel row moves 12 bytes.
			for (int j = 0; j < rowStride; j++)
			{
				byte b0 = src[srcIndex++];
				byte b1 = src[srcIndex++];
				byte b2 = src[srcIndex++];

				// A source pixel (1, 2, 3) is written as (3, 2, 1).
				dst[dstIndex++] = b2;
				dst[dstIndex++] = b1;
				dst[dstIndex++] = b0;
			}
		}
	}
}
