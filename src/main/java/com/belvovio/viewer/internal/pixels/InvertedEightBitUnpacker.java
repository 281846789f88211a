package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;

/**
 * Writes 255 minus each byte into one channel, e.g. 0x10 becomes 0xEF. Channels outside 0..3 are
 * skipped.
 */
public class InvertedEightBitUnpacker extends ArgbPixelPacker implements PixelRowWriter {

	@Override
	public void writeRow(int channel, int[] outputArgbValues, int startWriteFromIndex, int count, byte[] inpRawData,
			int inpRawDataOffset, int inpRawDataStartBitIndex) {
		if (channel < 0 || channel >= channelShifts.length)
			return;

		// obtaining of red, green, blue color channel shift
		int shift = channelShifts[channel];

		for (int i = 0; i < count; i++) {
			// obtaining of false color
			int value = 255 - (inpRawData[inpRawDataOffset++] & 0xFF);
			// shifting of false color and adding of black color with zero
			// alpha for
			// channel to be written
			value = value << shift | outputArgbValues[startWriteFromIndex];
			// writing of false color
			outputArgbValues[startWriteFromIndex++] = value;
		}
	}

}
