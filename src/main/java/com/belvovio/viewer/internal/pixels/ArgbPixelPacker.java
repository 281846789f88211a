/*
 * Splits packed ARGB integers into a byte stream of four bytes per pixel in red, green, blue,
 * alpha order. This is the same order as the public channelShifts table, which subclasses in this
 * package reuse to find the bit position for a channel index.
 */
package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ColorToChannelConverter;

// ###############################################################################
// Class for pixel writing from channel to channel unpack/repack
// ###############################################################################
public class ArgbPixelPacker implements ColorToChannelConverter {

	// data for packing/unpacking/repacking and writing channel to channel
	// (obtaining, writing, drawing, singular)
	public static final int[] channelShifts = { 16, 8, 0, 24 };

	@Override
	public byte[] convertToChannels(int[] argbPixels, int startFrom, int count) {
		if (argbPixels == null)
			throw new ArgumentNullException2("colors");

		if ((startFrom + count) > argbPixels.length)
			throw new ArgumentOutOfRangeException2("colorIndex");

		// The buffer holds four bytes per pixel, one per channelShifts entry, while the write
		// position advances by the CMYK 32 bpp channel count for each pixel.
		byte[] channelData = new byte[count * channelShifts.length];
		for (int i = 0; i < count; i++) {
			int channelDataIndex = i * ColorSpace2.getCmyk32Bpp().getChannelCount();
			int argbColor = argbPixels[startFrom + i];
			byte c = (byte) ((argbColor >> 16) & 0xFF); // receives red color
			byte m = (byte) ((argbColor >> 8) & 0xFF); // receives green color
			byte y = (byte) ((argbColor >> 0) & 0xFF); // receives blue color
			// Example: the pixel 0x80112233 is written as 0x11, 0x22, 0x33 and then alpha 0x80, so
			// alpha always comes last.
			byte k = (byte) ((argbColor >> 24) & 0xFF); // receives alpha
			channelData[channelDataIndex++] = c;
			channelData[channelDataIndex++] = m;
			channelData[channelDataIndex++] = y;
			channelData[channelDataIndex++] = k;
		}

		return channelData;
	}

}
