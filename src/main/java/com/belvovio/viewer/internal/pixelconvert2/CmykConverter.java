/*
 * Turns three-byte pixels into four-byte CMYK-style values: each byte is inverted to a 0..1
 * fraction, the smallest becomes the fourth channel, and the rest are rescaled against it, with
 * the first and third channels trading places.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class CmykConverter extends PixelConverter
{
	public CmykConverter(int xStart, int yStart, int rowStride, PixelFormat2 srcFormat,
			ColorModelSource colorModelSource, PixelFormat2 dstFormat, int dstRowStride)
	{
		super(xStart, yStart, rowStride, srcFormat, colorModelSource.getColorModel(), dstFormat, dstRowStride);
	}

	@Override
	protected void convertRows(byte[] src, int srcStart, int xStart, int rowStride, int count, byte[] dst, int dstStart, int dstRowStride)
	{
		for (int i = 0; i < count; i++)
		{
			int rowOffset = srcStart + (sourceRowStride * i);
			int dstIndex = dstStart + (i * dstRowStride);
			int srcIndex = rowOffset;

			for (int j = 0; j < rowStride; j++)
			{
				final double inc = 1.0 - (src[srcIndex++] & 0xff) / 255.0;
				final double inm = 1.0 - (src[srcIndex++] & 0xff) / 255.0;
				final double iny = 1.0 - (src[srcIndex++] & 0xff) / 255.0;

				final double ink = MathOps.min(MathOps.min(MathOps.min(1.0, iny), inm), inc);

				double cyan;
				double magenta;
				double yellow;
				// When ink is about 1.0, every source byte was 0 and 1.0 - ink is near zero, so
				// the colors are set to 0 rather than divided; (0, 0, 0) becomes (0, 0, 0, 255).
				if (MathOps.abs(ink - 1.0) < 0.001)
				{
					cyan = 0;
					magenta = 0;
					yellow = 0;
				}
				else
				{
					cyan = (iny - ink) / (1.0 - ink);
					magenta = (inm - ink) / (1.0 - ink);
					yellow = (inc - ink) / (1.0 - ink);
				}

				// Values are scaled by 255, clamped and truncated; (0, 0, 255) gives ink 0 and
				// output (0, 255, 255, 0).
				dst[dstIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * cyan));
				dst[dstIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * magenta));
				dst[dstIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * yellow));
				dst[dstIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * ink));
			}
		}
	}
}
