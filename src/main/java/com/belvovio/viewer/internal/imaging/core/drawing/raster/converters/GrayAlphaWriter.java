/*
 * Packs each ARGB pixel into two bytes, a weighted gray level followed by its alpha.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;

public class GrayAlphaWriter extends AbstractPixelWriter {
	public GrayAlphaWriter(BytePixelSink sink)	{
		super(sink);
	}

	@Override
	protected byte[] toBytes(int[] src)	{
		final byte[] bytes = new byte[src.length << 1];
		for (int i = 0, j = 0; i < src.length; i++)	{
			final int value = src[i];
			final int alpha = (value >> 24) & 0xFF;
			final int rgb = (value >> 16) & 0xFF;
			final int g = (value >> 8) & 0xFF;
			final int b = value & 0xFF;
			// The weights apply to red, green and blue in that order. White (255 each) gives 53.55
			// + 181.05 + 17.85 = 252.45 before castToByte.
			final double luminosity = 0.21 * rgb + 0.71 * g + 0.07 * b;
			bytes[j] = TypeHelper.castToByte(Double.valueOf(luminosity), 14);
			bytes[j + 1] = (byte) alpha;
			j += 2;
		}

		return bytes;
	}
}
