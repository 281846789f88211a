/*
 * Turns rows of 3-byte pixels stored blue, green, red into 4-byte red, green, blue, alpha pixels
 * with alpha set to 0xFF.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class ReverseChannelsToRgba extends PixelConverter {
	public ReverseChannelsToRgba(int srcWidth, int srcHeight, int srcStride, PixelFormat2 srcFormat, ColorModelSource srcColorModel, PixelFormat2 dstFormat, int dstStride) {
		super(srcWidth, srcHeight, srcStride, srcFormat, srcColorModel.getColorModel(), dstFormat, dstStride);
	}

	@Override
	protected void convert(byte[] inputBytes, int srcOffset, int bits, int count, int lines, byte[] outputBytes, int dstOffset, int dstStride) {
		for (int i = 0; i < lines; i++) {
			// Each row starts srcStride bytes (the inherited field) after the previous one in the
			// source and dstStride bytes after it in the output, so any padding at row ends is
			// skipped on both sides.
			int rowStart = srcOffset + srcStride * i;
			int j = dstOffset + i * dstStride;
			for (int m = rowStart, ii = 0; ii < count; ii++) {
				byte b = inputBytes[m++];
				byte g = inputBytes[m++];
				byte r = inputBytes[m++];
				outputBytes[j++] = r;
				outputBytes[j++] = g;
				outputBytes[j++] = b;
				outputBytes[j++] = -1;
			}
		}
	}
}
