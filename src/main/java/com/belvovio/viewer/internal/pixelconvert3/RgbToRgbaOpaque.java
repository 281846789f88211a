/*
 * Copies three-byte pixels in their original order and appends an opaque 0xFF alpha, so each
 * destination row needs four bytes per pixel.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class RgbToRgbaOpaque extends PixelConverter {
	@Override
	protected void convertLine(byte[] rgbData, int rgbBytesPerPixel, int rgbLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int rgbaLineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			// The value passed as rgbBytesPerPixel is the first-row offset, and rows are
			// srcLineSize apart.
			int rgbIndex = rgbBytesPerPixel + srcLineSize * y;
			int rgbaIndex = y * rgbaLineSize + pixelsIndex;

			int x = rgbIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				byte r = rgbData[x++];
				byte g = rgbData[x++];
				byte b = rgbData[x++];
				pixels[rgbaIndex++] = r;
				pixels[rgbaIndex++] = g;
				pixels[rgbaIndex++] = b;
				pixels[rgbaIndex++] = (byte)0xFF;
			}
		}
	}
}
