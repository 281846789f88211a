package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;

// ###############################################################################
// GrayScale class for unpacking grayscale pixels with depth - 32 bits per
// channel
// ###############################################################################
public class Gray32ShiftUnpacker extends ArgbBytePacker implements PixelRowWriter {

	// <param name="channel">Index of the channel number that needs o be written
	// to destination</param>
	@Override
	public void writeRow(int channel, int[] outputArgbValues, int index, int count, byte[] inpRawData, int inpRawDataIndex,
			int inpRawDataStartBitIndex) {
		// checking of correctness of channel index
		// (depends on byte array shift, that contains color itself)
		if (channel < 0 || channel >= channelShifts.length)
			return;

		// obtaining of red, green, blue color channel shift
		int shift = channelShifts[channel];

		// Each four-byte sample is divided by 16843009 (0x01010101) and rounded, so 0x7F7F7F7F
		// gives 127. The byte cast keeps only the low eight bits, and OR-ing requires the target
		// channel to start at zero.
		for (int i = 0; i < count; i++) {
			// scales the 32-bit sample down to 8 bits
			byte value = (byte) ((int) ((ByteConverter2.readInt32(inpRawData, inpRawDataIndex) & 0xFFFFFFFFL)
					/ 16843009.0 + 0.5));

			// shifting of false color and adding of black color with zero
			// alpha for
			// channel to be written
			int pixel = outputArgbValues[index] | (value & 0xFF) << shift;
			// writing of false color
			outputArgbValues[index++] = pixel;
			// index of the byte that corresponds to the next color
			// (we have 4 bytes per channel in contrast to byte color
			// - 1 byte per channel)
			inpRawDataIndex += 4;
		}
	}

}
