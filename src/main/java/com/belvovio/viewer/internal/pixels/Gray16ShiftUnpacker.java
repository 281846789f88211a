package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;

/**
 * Writes 16-bit samples, scaled to 8 bits, into one channel of existing ARGB values. Channels
 * outside 0..3 are ignored.
 */
public class Gray16ShiftUnpacker extends ArgbBytePacker implements PixelRowWriter {

	// <param name="channel">Index of the channel number that needs o be written
	// to destination</param>
	@Override
	public void writeRow(int channel, int[] outputArgbValues, int index, int count, byte[] inpRawData, int inpRawDataIndex,
			int inpRawDataStartBitIndex) {
		if (channel < 0 || channel >= channelShifts.length)
			return;

		// obtaining of red, green, blue color channel shift
		int shift = channelShifts[channel];

		// Each sample uses two input bytes and is divided by 257 with rounding, so 65535 becomes
		// 255. The target channel bits must be zero because they are OR-ed.
		for (int i = 0; i < count; i++) {
			// scales the 16-bit sample down to 8 bits
			byte value = (byte) ((int) (ByteConverter2.readUInt16(inpRawData, inpRawDataIndex) / (256 + 1.0) + 0.5));

			// shifting of false color and adding of black color with zero
			// alpha for
			// channel to be written
			int pixel = outputArgbValues[index] | (value & 0xFF) << shift;
			// writing false color
			outputArgbValues[index++] = pixel;
			// index of the 2 byte that corresponds to the next color
			// (we have 16 bits per channel in contrast to byte color
			// - 8 bits per channel)
			inpRawDataIndex += 2;
		}
	}

}
