/*
 * Reads the pixels of an indexed-colour image once, one byte per pixel, and answers colour queries
 * by palette lookup.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

final class IndexedImagePixelSource implements GlyphCharMap {
	private final byte[] pixels;
	private final int[] palette;
	private final int width;

	IndexedImagePixelSource(BufferedImage image) {
		this.width = image.getWidth();
	
		// The cast to byte[] needs a byte-based raster; any other raster throws
		// ClassCastException.
		this.pixels = (byte[])image.getRaster().getDataElements(
			0, 0,
			image.getWidth(), image.getHeight(), null);
		
		IndexColorModel colorModel = (IndexColorModel)image.getColorModel();
		this.palette = new int[colorModel.getMapSize()];
		colorModel.getRGBs(palette);
	}
	
	@Override
	public final int getColor(int x, int y) {
		// Row-major index with no bounds check: x=2, y=1, width 10 gives 12. Masking with 0xFF
		// turns a byte of -1 into palette index 255.
		return palette[pixels[y * this.width + x] & 0xFF];
	}
}
