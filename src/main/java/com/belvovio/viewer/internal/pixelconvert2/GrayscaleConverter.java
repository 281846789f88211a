/*
 * Reduces three-byte pixels to one gray byte each, weighting the third, second and first source
 * bytes by 0.2126, 0.7152 and 0.0722.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class GrayscaleConverter extends PixelConverter
{
	public GrayscaleConverter(int xStart, int yStart, int rowStride, PixelFormat2 srcFormat,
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

			// rowStride counts pixels; each step reads three bytes and writes one.
			for (int j = 0; j < rowStride; j++)
			{
				byte b0 = src[srcIndex++];
				byte b1 = src[srcIndex++];
				byte b2 = src[srcIndex++];

				// The fraction is truncated, not rounded: (0, 255, 0) gives 0.7152 × 255 = 182.4,
				// written as 182.
				dst[dstIndex++] = (byte) (0.2126d * (b2 & 0xff) + 0.7152d * (b1 & 0xff) + 0.0722d * (b0 & 0xff));
			}
		}
	}
}
