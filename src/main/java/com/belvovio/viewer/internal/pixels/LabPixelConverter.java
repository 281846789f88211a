package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ColorToChannelConverter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;

/**
 * Writes raw bytes into ARGB channels and converts ARGB colors through Lab and XYZ back to RGB
 * bytes.
 */
public class LabPixelConverter implements ColorToChannelConverter, PixelRowWriter {
	// Data for packing/unpacking/repacking and writing channel to channel
	// (obtaining, writing, drawing, singular).
	private static int alphaShift = 24;
	private static int redShift = 16;
	private static int greenShift = 8;
	private static int blueShift = 0;
	public static int[] channelShiftOrder = { redShift, greenShift, blueShift, alphaShift };

	// Writes the bytes of one channel into the ARGB values
	@Override
	public final void writeRow(int channel, int[] outputArgbValues, int index, int count, byte[] inpRawData,
			int inpRawDataOffset, int inpRawDataStartBitIndex) {
		// Obtaining of red, green, blue color channel shift
		int shift = channelShiftOrder[channel];

		// The channel is not range-checked, so a value outside 0..3 throws
		// ArrayIndexOutOfBoundsException. The OR keeps the other channels, so the target channel
		// must start at zero.
		for (int i = 0; i < count; i++) {
			// Sshifting of false color and adding of black color
			// with zero alpha for channel to be written
			int value = (inpRawData[inpRawDataOffset++] & 0xFF) << shift | outputArgbValues[index];

			// Writing of false color
			outputArgbValues[index++] = value;
		}
	}

	// Called when converting data for writing in one channel
	@Override
	public final byte[] convertToChannels(int[] colors, int colorIndex, int pixelsNum) {
		// Preparation of data for the channel to be recorded
		byte[] inpRawBuff = new byte[pixelsNum * 3];

		// we have color to convert to channel
		int inpRawBuffIndex = 0;
		// Red, green and blue are read as L, a and b and converted via XYZ to RGB. Alpha is never
		// read.
		for (int i = 0; i < pixelsNum; i++) {
			// Obtaining arrays of color components in the way of real numbers
			int color = colors[colorIndex++];
			double c = (color >> redShift) & 0xFF; // gets red color
			double M = (color >> greenShift) & 0xFF; // gets green color
			double Y = (color >> blueShift) & 0xFF; // gets blue color

			// Conversion of colors to necessary model
			double L = (c / 255) * 100; // light
			// Red 255 gives L 100, and green or blue of 128 gives a or b of zero.
			double a = M - 128; // from green to red
			double b = Y - 128; // from blue to yellow

			// Conversion of Lab to XYZ
			double x = 0, y = 0, z = 0;
			// One-element arrays serve as output parameters for the converter.
			double[] xArray = new double[] { x }, yArray = new double[] { y }, zArray = new double[] { z };
			ColorConverter2.labToXyz(L, a, b, xArray, yArray, zArray);
			x = xArray[0];
			y = yArray[0];
			z = zArray[0];

			// Red, green, blue bytes that will contain the result conversion
			// of colors from xyz to rgb
			byte red = 0, green = 0, blue = 0;
			// These arrays likewise receive the converter's RGB output.
			byte[] redArray = new byte[] { red }, greenArray = new byte[] { green }, blueArray = new byte[] { blue };
			ColorConverter2.xyzToRgb(x, y, z, redArray, greenArray, blueArray);
			red = redArray[0];
			green = greenArray[0];
			blue = blueArray[0];

			// Record result conversion colors in array
			inpRawBuff[inpRawBuffIndex++] = red;
			inpRawBuff[inpRawBuffIndex++] = green;
			inpRawBuff[inpRawBuffIndex++] = blue;
		}
		return inpRawBuff;
	}

}
