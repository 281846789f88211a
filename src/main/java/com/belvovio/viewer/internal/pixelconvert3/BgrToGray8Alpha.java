/*
 * Converts each blue-green-red pixel into two bytes, a rounded luma value followed by an opaque
 * alpha, so each output row takes twice pixelsWidth bytes.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class BgrToGray8Alpha extends PixelConverter {
	@Override
	protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int gray8alphaLineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			int bgrIndex = bgrBytesPerPixel + srcLineSize * y;
			int gray8alphaIndex = y * gray8alphaLineSize + pixelsIndex;

			int x = bgrIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				int b = 0xFF & bgrData[x++];
				int g = 0xFF & bgrData[x++];
				int r = 0xFF & bgrData[x++];
				// The three weights total 10000, so the quotient stays within 0..255, and a
				// remainder of 5000 or more rounds it up by one.
				int v = 2126 * r + 7152 * g + 722 * b;
				pixels[gray8alphaIndex++] = (byte)(v / 10000 + ((v % 10000 >= 5000) ? 1 : 0));
				// Alpha is always 0xFF, whatever the source holds.
				pixels[gray8alphaIndex++] = (byte)0xFF;
			}
		}
	}
}
