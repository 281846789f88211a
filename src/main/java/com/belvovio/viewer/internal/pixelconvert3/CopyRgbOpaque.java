/*
 * Keeps the channel order of three-byte pixels and appends an opaque 0xFF alpha, producing four
 * destination bytes per pixel.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class CopyRgbOpaque extends PixelConverter {
	@Override
	protected void convertLine(byte[] rgbData, int rgbBytesPerPixel, int rgbLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int rgbaLineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			int rgbIndex = rgbBytesPerPixel + srcLineSize * y;
			int rgbaIndex = y * rgbaLineSize + pixelsIndex;

			for (int x = 0; x < pixelsWidth; x++) {
				// Each source pixel sits three bytes after the previous one, so column 4 reads
				// offsets 12 to 14 from the row start.
				int k = rgbIndex + x * 3;
				byte r = rgbData[k + 0];
				byte g = rgbData[k + 1];
				byte b = rgbData[k + 2];
				pixels[rgbaIndex++] = r;
				pixels[rgbaIndex++] = g;
				pixels[rgbaIndex++] = b;
				pixels[rgbaIndex++] = (byte)0xFF;
			}
		}
	}
}
