/*
 * Decodes 16-bit little-endian pixels with ColorConverter2 and writes four bytes per pixel: blue,
 * green, red, then 0xFF. convertDirect uses the 5-5-5 decoder and convertAlternate the 5-6-5 one,
 * chosen by the inherited ConditionalConverter.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class Rgb16ToBgrxDecoded extends ConditionalConverter {
	@Override
	protected void convertDirect(byte[] rgbaData, int rgbaBytesPerPixel, int rgbaLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int bgrLineSize) {
		// A single holder is reused for every pixel in this call, so each decode overwrites the
		// previous values.
		ColorConverter2.Rgb color = new ColorConverter2.Rgb();

		for (int y = 0; y < pixelsHeight; y++) {
			int rgbaIndex = rgbaBytesPerPixel + srcLineSize * y;
			int bgrIndex = y * bgrLineSize + pixelsIndex;

			for (int x = 0; x < pixelsWidth; x++) {
				// The pixel at column x starts 2*x bytes past the row start; its low byte comes
				// first.
				int v = 0xFF & rgbaData[rgbaIndex + 2 * x] | (0xFF & rgbaData[rgbaIndex + 2 * x + 1]) << 8;
				ColorConverter2.fromRgb555(v, color);
				pixels[bgrIndex++] = (byte)color.blue;
				pixels[bgrIndex++] = (byte)color.green;
				pixels[bgrIndex++] = (byte)color.red;
				// The fourth byte is always 0xFF, so destination rows need four bytes per pixel.
				pixels[bgrIndex++] = (byte)0xFF;
			}
		}
	}

	@Override
	protected void convertAlternate(byte[] rgbaData, int rgbaBytesPerPixel, int rgbaLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int bgrLineSize) {
		ColorConverter2.Rgb color = new ColorConverter2.Rgb();

		for (int y = 0; y < pixelsHeight; y++) {
			int rgbaIndex = rgbaBytesPerPixel + srcLineSize * y;
			int bgrIndex = y * bgrLineSize + pixelsIndex;

			for (int x = 0; x < pixelsWidth; x++) {
				int v = 0xFF & rgbaData[rgbaIndex + 2 * x] | (0xFF & rgbaData[rgbaIndex + 2 * x + 1]) << 8;
				ColorConverter2.fromRgb565(v, color);
				// The channel order is the same as in convertDirect; only the decoder differs.
				pixels[bgrIndex++] = (byte)color.blue;
				pixels[bgrIndex++] = (byte)color.green;
				pixels[bgrIndex++] = (byte)color.red;
				pixels[bgrIndex++] = (byte)0xFF;
			}
		}
	}
}
