/*
 * Expands three-byte blue-green-red pixels into four-byte red-green-blue-alpha pixels with alpha
 * always 0xFF, so each destination row needs four bytes per pixel.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class BgrToRgba extends PixelConverter {
	@Override
	protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int rgbaLineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			// The value passed as bgrBytesPerPixel is the offset of the first source row, and rows
			// are srcLineSize apart.
			int bgrIndex = bgrBytesPerPixel + srcLineSize * y;
			int rgbaIndex = y * rgbaLineSize + pixelsIndex;

			int x = bgrIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				byte b = bgrData[x++];
				byte g = bgrData[x++];
				byte r = bgrData[x++];
				pixels[rgbaIndex++] = r;
				pixels[rgbaIndex++] = g;
				pixels[rgbaIndex++] = b;
				pixels[rgbaIndex++] = (byte)0xFF;
			}
		}
	}
}
