/*
 * Turns one byte per pixel into an ARGB value by using the byte as an index into the palette given
 * at construction; the channel and start-bit arguments are ignored.
 */
package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;
import com.belvovio.viewer.internal.codepages.Palette;

public class PaletteIndexUnpacker implements PixelRowWriter {

	private Palette colorPalette = null;

	public PaletteIndexUnpacker(Palette colorPalette) {
		if (colorPalette == null) {
			throw new ArgumentNullException2("colorPalette");
		}

		this.colorPalette = colorPalette;
	}

	@Override
	public void writeRow(int channel, int[] outputArgbValues, int index, int count, byte[] inpRawData,
			int inpRawDataOffset, int inpRawDataStartBitIndex) {
		// <param name="channel">Index of the channel number that needs o be
		// written to destination</param>
		for (int j = 0; j < count; j++) {
			// Adding 256 and then masking reads the signed byte as 0 to 255, so byte -1 becomes
			// palette index 255.
			outputArgbValues[index++] = this.colorPalette.getArgb32Color((inpRawData[inpRawDataOffset++] + 256) & 0xFF);
		}
	}

}
