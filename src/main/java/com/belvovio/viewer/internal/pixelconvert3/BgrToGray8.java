/*
 * Converts three-byte blue-green-red pixels into one luma byte each, using integer weights that
 * sum to 10000 and rounding half up.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class BgrToGray8 extends PixelConverter {
	@Override
	protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int gray8LineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			int bgrIndex = bgrBytesPerPixel + srcLineSize * y;
			int gray8Index = y * gray8LineSize + pixelsIndex;

			int x = bgrIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				int b = 0xFF & bgrData[x++];
				int g = 0xFF & bgrData[x++];
				int r = 0xFF & bgrData[x++];
				// Because the weights total 10000, white gives exactly 255. Pure red gives 542130,
				// which is stored as 54 because the remainder 2130 is below 5000.
				int v = 2126 * r + 7152 * g + 722 * b;
				pixels[gray8Index++] = (byte)(v / 10000 + ((v % 10000 >= 5000) ? 1 : 0));
			}
		}
	}
}
