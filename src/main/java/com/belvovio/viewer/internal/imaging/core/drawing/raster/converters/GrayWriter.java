/*
 * Reduces each ARGB pixel to one gray byte from its color channels, drops alpha, and hands the
 * result to the byte sink through AbstractPixelWriter.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;

public class GrayWriter extends AbstractPixelWriter {
	public GrayWriter(BytePixelSink sink) {
		super(sink);
	}

	@Override
	protected byte[] toBytes(int[] src) {
		final byte[] bytes = new byte[src.length];
		for (int i = 0; i < src.length; i++) {
			final int value = src[i];
			final int r = (value >> 16) & 0xFF;
			final int g = (value >> 8) & 0xFF;
			final int b = value & 0xFF;
			// Uses the same weights as GrayAlphaWriter, so pure red at 255 gives 53.55.
			final double luminosity = 0.21 * r + 0.71 * g + 0.07 * b;
			bytes[i] = TypeHelper.castToByte(Double.valueOf(luminosity), 14);
		}

		return bytes;
	}
}
