/*
 * Converts four-byte pixels to four-byte CMYK-style values using only the first three source
 * bytes. The third source byte drives the first output channel and the first source byte the
 * third; each is inverted to a 0..1 fraction, the smallest fraction becomes the fourth channel,
 * and the others are rescaled against it.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class CmykReversedConverter extends PixelConverter
{
	public CmykReversedConverter(int xStart, int yStart, int rowStride, PixelFormat2 srcFormat,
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

			// rowStride counts pixels; each step reads four bytes and writes four.
			for (int j = 0; j < rowStride; j++)
			{
				byte b0 = src[srcIndex++];
				byte b1 = src[srcIndex++];
				byte b2 = src[srcIndex++];
				// skip the fourth (alpha) byte
				srcIndex++;

				final double inc = 1.0 - (b2 & 0xff) / 255.0;
				final double inm = 1.0 - (b1 & 0xff) / 255.0;
				final double iny = 1.0 - (b0 & 0xff) / 255.0;

				final double ink = MathOps.min(MathOps.min(MathOps.min(1.0, inc), inm), iny);

				double cyan;
				double magenta;
				double yellow;
				// Only all-zero first three bytes push ink near 1.0, and the colors are then
				// forced to 0 instead of dividing by a near-zero 1.0 - ink.
				if (MathOps.abs(ink - 1.0) < 0.001)
				{
					cyan = 0;
					magenta = 0;
					yellow = 0;
				}
				else
				{
					cyan = (inc - ink) / (1.0 - ink);
					magenta = (inm - ink) / (1.0 - ink);
					yellow = (iny - ink) / (1.0 - ink);
				}

				// Example: source (255, 0, 0, any) gives iny 0, inc and inm 1, and ink 0, so the
				// output is (255, 255, 0, 0).
				dst[dstIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * cyan));
				dst[dstIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * magenta));
				dst[dstIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * yellow));
				dst[dstIndex++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * ink));
			}
		}
	}
}
