/*
 * Turns each ARGB pixel into one palette-index byte and passes the index bytes to the sink. The
 * constructor builds a NearestColorPalette once from the given palette, and toBytes asks it for
 * every pixel's nearest index.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;

public class PaletteWriter extends AbstractPixelWriter {
	private final Palette palette;
	private final NearestColorPalette nearestColorPalette;

	public PaletteWriter(BytePixelSink sink, Palette palette) {
		super(sink);
		this.palette = palette;
		this.nearestColorPalette = new NearestColorPalette(palette);
	}

	@Override
	protected byte[] toBytes(int[] src) {
		final byte[] bytes = new byte[src.length];
		final NearestColorPalette np = this.nearestColorPalette;
		for (int i = 0; i < src.length; i++) {
			final int argb = src[i];
			final int index = np.getNearestColorIndex(argb);
			// The cast keeps only the low 8 bits of the index the nearest-color search returns.
			bytes[i] = (byte) index;
		}

		return bytes;
	}
}
