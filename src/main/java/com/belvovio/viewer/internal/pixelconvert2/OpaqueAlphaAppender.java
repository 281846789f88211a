/*
 * Copies three-byte pixels into four-byte slots in their original order, writing 255 as every
 * fourth byte.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/** Adds an opaque alpha to a three-channel source */
public class OpaqueAlphaAppender extends PixelConverter
{
	public OpaqueAlphaAppender(int xStart, int yStart, int rowStride, PixelFormat2 srcFormat,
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
			// Output advances four bytes per pixel from the row's own start, so bytes past the
			// last pixel are left untouched.
			dstIndex = dstStart + (i * dstRowStride);

			for (int j = 0; j < rowStride; j++)
			{
				// Each pixel's source offset is computed fresh from the row start with a fixed
				// three-byte step, so pixel 5 of a row starts at rowOffset + 15.
				srcIndex = rowOffset + (j * 3);
				byte b0 = src[srcIndex++];
				byte b1 = src[srcIndex++];
				byte b2 = src[srcIndex];

				dst[dstIndex++] = b0;
				dst[dstIndex++] = b1;
				dst[dstIndex++] = b2;
				dst[dstIndex++] = (byte) 255;
			}
		}
	}
}
