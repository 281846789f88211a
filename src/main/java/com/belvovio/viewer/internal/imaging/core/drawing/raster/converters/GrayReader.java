/*
 * Expands gray samples into opaque ARGB pixels by copying the gray level into all three color
 * fields. Eight-bit data uses one byte per pixel, and sixteen-bit data uses two big-endian bytes
 * per pixel.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.png.image.PngInfo;

public class GrayReader extends AbstractPixelReader {
	public GrayReader(PixelSink pixelSink, PngInfo pngInfo) {
		super(pixelSink, pngInfo);
	}

	@Override
	protected int[] toInts(byte[] srcPixels) {
		final int[] pixels = new int[srcPixels.length];
		for (int i = 0; i < srcPixels.length; i++) {
			pixels[i] = 0xFF000000 | (((int) srcPixels[i] & 0xFF) << 16) | (((int) srcPixels[i] & 0xFF) << 8) | ((int) srcPixels[i] & 0xFF);
		}

		return pixels;
	}

	@Override
	protected long[] toLongs(byte[] srcPixels) {
		final int total = srcPixels.length;
		final long[] pixels = new long[total / 2];
		for (int i = 0, j = 0; i < total; ) {
			long value16 = ((srcPixels[i++] & 0xFFL) << 8) | (srcPixels[i++] & 0xFFL);
			// Alpha is forced to 0xFFFF, so the bytes {0x12, 0x34} give 0xFFFF123412341234.
			pixels[j++] = 0xFFFF000000000000L | (value16 << 32) | (value16 << 16) | value16;
		}

		return pixels;
	}
}
