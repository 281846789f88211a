/*
 * Drops alpha and writes each ARGB pixel as three bytes in red, green, blue order, so n pixels
 * become 3n bytes for the byte sink.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;

public class RgbWriter extends AbstractPixelWriter {
	public RgbWriter(BytePixelSink sink)	{
		super(sink);
	}

	@Override
	protected byte[] toBytes(int[] src)	{
		final byte[] bytes = new byte[src.length * 3];
		for (int i = 0, j = 0; i < src.length; i++)	{
			final int value = src[i];
			bytes[j] = (byte)((value >> 16) & 0xFF);
			bytes[j + 1] = (byte)((value >> 8) & 0xFF);
			bytes[j + 2] = (byte)(value & 0xFF);
			j += 3;
		}

		return bytes;
	}
}
