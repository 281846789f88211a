package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;

// ###############################################################################
// GrayScale class for unpacking grayscale pixels with depth - 32 bits per
// channel
// ###############################################################################
public class Gray32Unpacker implements PixelRowWriter {

	/**
	 * Turns each four-byte sample into an opaque gray pixel. The channel and bit index are not
	 * used.
	 */
	@Override
	public void writeRow(int channel, int[] outputArgbValues, int index, int count, byte[] inpRawData, int i,
			int inpRawDataStartBitIndex) {
		// <param name="channel">Index of the channel number that needs o be
		// written to destination</param>
		for (int j = 0; j < count; j++) {
			// scales the 32-bit sample down to 8 bits
			int gray = (int) ((ByteConverter2.readInt32(inpRawData, i) & 0xFFFFFFFFL) / 16843009.0 + 0.5);
			outputArgbValues[index++] = 0xFF << 24 | gray << 16 | gray << 8 | gray;
			i += 4;
		}
	}

}
