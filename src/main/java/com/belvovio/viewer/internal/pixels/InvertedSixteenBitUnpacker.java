package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;

/**
 * Writes inverted 16-bit samples into one channel of existing ARGB values and ignores channels
 * outside 0..3.
 */
public class InvertedSixteenBitUnpacker extends ArgbPixelPacker implements PixelRowWriter {

	@Override
	public void writeRow(int channel, int[] outputArgbValues, int startWriteFromIndex, int count, byte[] inpRawData,
			int inpRawDataOffset, int inpRawDataStartBitIndex) {
		if (channel < 0 || channel >= channelShifts.length)
			return;

		// obtaining of red, green, blue color channel shift
		int shift = channelShifts[channel];

		for (int i = 0; i < count; i++) {
			// obtaining of false color
			int value = 255 - (int) (ByteConverter2.readUInt16(inpRawData, inpRawDataOffset) / (256 + 1.0) + 0.5) & 0xFF;
			// shifting of false color and adding of black color with zero
			// alpha for
			// channel to be written
			value = value << shift | outputArgbValues[startWriteFromIndex];
			// writing of false color
			outputArgbValues[startWriteFromIndex++] = value;
			inpRawDataOffset += 2;
		}
	}

}
