/*
 * Produces four-byte red-green-blue-alpha pixels from three-byte blue-green-red input. It finds
 * each source pixel as the row start plus three times the column and sets alpha to 0xFF.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class BgrToRgbaOpaque extends PixelConverter {
	@Override
	protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int rgbaLineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			int bgrIndex = bgrBytesPerPixel + srcLineSize * y;
			int rgbaIndex = y * rgbaLineSize + pixelsIndex;

			for (int x = 0; x < pixelsWidth; x++) {
				// For example, column 4 reads the bytes 12, 13 and 14 past the row start.
				int k = bgrIndex + x * 3;
				byte b = bgrData[k + 0];
				byte g = bgrData[k + 1];
				byte r = bgrData[k + 2];
				pixels[rgbaIndex++] = r;
				pixels[rgbaIndex++] = g;
				pixels[rgbaIndex++] = b;
				pixels[rgbaIndex++] = (byte)0xFF;
			}
		}
	}
}
