package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;

// ###############################################################################
// Class for unpacking signed gray pixels with depth - 8 bits per channel
// ###############################################################################
public class SignedGrayUnpacker implements PixelRowWriter {

	/**
	 * Turns each byte into an opaque gray pixel with equal red, green and blue.
	 */
	@Override
	public void writeRow(int channel, int[] outputArgbValues, int index, int count, byte[] inpRawData, int i,
			int inpRawDataStartBitIndex) {
		// <param name="channel">Index of the channel number that needs o be
		// written to destination</param>
		for (int j = 0; j < count; j++) {
			// Adding 256 and masking yields the unsigned byte value, so -1 becomes 255.
			int gray = (256 + inpRawData[i++]) & 0xFF;
			outputArgbValues[index++] = 0xFF << 24 | gray << 16 | gray << 8 | gray;
		}
	}

}
