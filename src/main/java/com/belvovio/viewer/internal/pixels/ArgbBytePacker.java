package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ColorToChannelConverter;

// ###############################################################################
// Class for pixel writing from channel to channel unpack/repack
// ###############################################################################
public class ArgbBytePacker implements ColorToChannelConverter {

	// data for packing/unpacking/repacking and writing channel to channel
	// (obtaining, writing, drawing, singular)
	public static final int[] channelShifts = { 16, 8, 0, 24 };

	/**
	 * <param name="colorIndex">Index of color.</param>
	 * <param name="colorsCount">Colors count.</param>
	 */
	@Override
	public byte[] convertToChannels(int[] colors, int colorIndex, int colorsCount) {
		// Writes red, green and blue per color and drops alpha. Throws on null colors or when
		// colorIndex+colorsCount exceeds the array length.
		if (colors == null)
			throw new ArgumentNullException2("colors");
		if ((colorIndex + colorsCount) > colors.length)
			throw new ArgumentOutOfRangeException2("colorIndex");

		// Buffer size and per-color stride both come from the same channel count, which must cover
		// the three bytes written per color.
		byte[] channelsData = new byte[colorsCount * ColorSpace2.getBgr24Bpp().getChannelCount()];
		for (int i = 0; i < colorsCount; i++) {
			int argbIndex = i * ColorSpace2.getBgr24Bpp().getChannelCount();
			int argb = colors[colorIndex + i]; // getting pixel's color

			byte c = (byte) ((argb >> 16) & 0xFF); // gets red color
			byte m = (byte) ((argb >> 8) & 0xFF); // gets green color
			byte y = (byte) ((argb >> 0) & 0xFF); // gets blue color

			channelsData[argbIndex++] = c;
			channelsData[argbIndex++] = m;
			channelsData[argbIndex++] = y;
		}

		return channelsData;
	}

}
