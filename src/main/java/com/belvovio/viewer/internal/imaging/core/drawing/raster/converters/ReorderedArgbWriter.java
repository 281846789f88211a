/*
 * Does the reverse of ReorderedArgbReader's eight-bit path: each ARGB int is split into four bytes
 * ordered red, green, blue, alpha.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;

public class ReorderedArgbWriter extends AbstractPixelWriter {
	public ReorderedArgbWriter(BytePixelSink sink) {
		super(sink);
	}

	@Override
	protected byte[] toBytes(int[] src) {
		final byte[] bytes = new byte[src.length * 4];
		for (int i = 0, j = 0; i < src.length; i++) {
			final int value = src[i];
			final int alpha = (value >> 24) & 0xFF;
			final int r = (value >> 16) & 0xFF;
			final int g = (value >> 8) & 0xFF;
			final int b = value & 0xFF;
			//ARGB -> RGBA
			bytes[j + 3] = (byte) alpha;
			bytes[j++] = (byte) r;
			bytes[j++] = (byte) g;
			bytes[j++] = (byte) b;
			j++; // skip the alpha byte already written
		}

		return bytes;
	}
}
