/*
 * Packs three-byte pixels into two-byte values with five bits per channel: the first byte goes in
 * bits 0..4, the second in 5..9 and the third in 10..14, with bit 15 left 0 and the low byte
 * written first.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class Rgb555Packer extends PixelConverter
{
	public Rgb555Packer(int xStart, int yStart, int rowStride, PixelFormat2 srcFormat,
			ColorModelSource colorModelSource, PixelFormat2 dstFormat, int dstRowStride)
	{
		super(xStart, yStart, rowStride, srcFormat, colorModelSource.getColorModel(), dstFormat, dstRowStride);
	}

	@Override
	protected void convertRows(byte[] src, int srcStart, int xStart, int rowStride, int count, byte[] dst, int dstStart, int dstRowStride)
	{
		for (int i = 0; i < count; i++)
		{
			final int rowOffset = srcStart + (sourceRowStride * i);
			int dstIndex = dstStart + (i * dstRowStride);

			for (int j = 0; j < rowStride; j++)
			{
				final int srcIndex = rowOffset + (j * 3);
				// Each byte is scaled to 0..31 and rounded by adding 0.5: 255 gives 31.5, kept as
				// 31, and 128 gives about 16.06, kept as 16.
				int r = (int) ((src[srcIndex + 0] & 0xff) / 8.225806451612904 + 0.5) & 0x1f;
				int g = (int) ((src[srcIndex + 1] & 0xff) / 8.225806451612904 + 0.5) & 0x1f;
				int b = (int) ((src[srcIndex + 2] & 0xff) / 8.225806451612904 + 0.5) & 0x1f;
				int argb5 = r | (g << 5) | (b << 10);
				dst[dstIndex++] = (byte) (argb5 & 0xff);
				dst[dstIndex++] = (byte) ((argb5 & 0xff00) >> 8);
			}
		}
	}
}
