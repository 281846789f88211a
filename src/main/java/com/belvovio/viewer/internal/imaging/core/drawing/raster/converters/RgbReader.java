/*
 * Builds opaque ARGB pixels from interleaved RGB samples. Eight-bit data takes three bytes per
 * pixel, and sixteen-bit data takes six bytes read as big-endian 16-bit channels.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.png.image.PngInfo;

public class RgbReader extends AbstractPixelReader {
	public RgbReader(PixelSink pixelSink, PngInfo colorType) {
		super(pixelSink, colorType);
	}

	@Override
	protected int[] toInts(byte[] srcPixels) {
		final int[] pixels = new int[srcPixels.length / 3];
		final int total = srcPixels.length;
		for (int i = 0, j = 0; i < total; j++) {
			// The three i++ run left to right, so red, green and blue are read in source order,
			// and {0x10, 0x20, 0x30} gives 0xFF102030.
			pixels[j] = 0xFF000000 | (((int) srcPixels[i++] & 0xFF) << 16) | (((int) srcPixels[i++] & 0xFF) << 8) | ((int) srcPixels[i++] & 0xFF);
		}

		return pixels;
	}

	@Override
	protected long[] toLongs(byte[] srcPixels) {
		final int total = srcPixels.length;
		final long[] pixels = new long[total / 6];
		for (int i = 0, j = 0; i < total;) {
			final long value16r = ((srcPixels[i++] & 0xFFL) << 8) | (srcPixels[i++] & 0xFFL);
			final long value16g = ((srcPixels[i++] & 0xFFL) << 8) | (srcPixels[i++] & 0xFFL);
			final long value16b = ((srcPixels[i++] & 0xFFL) << 8) | (srcPixels[i++] & 0xFFL);
			// Alpha is fixed at 0xFFFF above the three 16-bit channels.
			pixels[j++] = 0xFFFF000000000000L | (value16r << 32) | (value16g << 16) | value16b;
		}

		return pixels;
	}
}
