/*
 * Computes one float luminance per pixel from rows of 3-byte pixels stored blue, green, red, and
 * writes each float as 4 bytes through BitConverter2.CONVERTER.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.binary.BitConverter2;

@SuppressWarnings("NumericOverflow")
public class BgrToLuminanceFloatConverter extends PixelConverterBase {
	@Override
	protected void convertRow(byte[] pixels, int srcOffsetY, int srcOffsetX, int width, int height, byte[] bytes, int destOffsetY, int destLineSize) {

		for (int row = 0; row < height; row++) {
			int srcIndex = srcOffsetY + row * srcLineSize;
			int destIndex = destOffsetY + row * destLineSize;

			int currSrcIndex = srcIndex;
			int currDestIndex = destIndex;

			for (int col = 0; col < width; col++) {
				byte blue = pixels[currSrcIndex++];
				byte green = pixels[currSrcIndex++];
				byte red = pixels[currSrcIndex++];

				// The weights sum to 1, so white (255, 255, 255) gives about 255.0, and masking
				// with 0xFF stops bytes above 127 from reading as negative.
				float luminance = 0.2126f * (red & 0xFF) + 0.7152f * (green & 0xFF) + 0.0722f * (blue & 0xFF);

				BitConverter2.CONVERTER.writeFloat(luminance, bytes, currDestIndex);
				currDestIndex += 4;
			}
		}
	}
}
