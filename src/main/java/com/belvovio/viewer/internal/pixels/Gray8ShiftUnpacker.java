package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;

// ###############################################################################
// Class for unpacking grayscale pixels with depth - 8 bits per channel
// ###############################################################################
public class Gray8ShiftUnpacker extends ArgbBytePacker implements PixelRowWriter {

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
		// Bytes are copied unchanged into the channel chosen by channelShifts: 0 red, 1 green, 2
		// blue, 3 alpha. OR-ing keeps the other channels, so the target must be zero first.
		for (int i = 0; i < count; i++) {
			// obtaining of false color
			byte value = inpRawData[inpRawDataIndex++];
			// shifting of false color and adding of black color with zero
			// alpha for
			// channel to be written
			int pixel = outputArgbValues[index] | (value & 0xFF) << shift;

			// writing of false color
			outputArgbValues[index++] = pixel;
		}
	}

}
