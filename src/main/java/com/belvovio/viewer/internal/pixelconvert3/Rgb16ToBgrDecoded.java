/*
 * Decodes 16-bit little-endian pixels through ColorConverter2 and writes three bytes per pixel, in
 * the order red, green, blue. convertDirect uses the 5-5-5 decoder and convertAlternate the 5-6-5
 * one; the choice between them belongs to ConditionalConverter.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class Rgb16ToBgrDecoded extends ConditionalConverter {
	@Override
	protected void convertDirect(byte[] rgbaData, int rgbaBytesPerPixel, int rgbaLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int bgrLineSize) {
		// One Rgb holder is created per call and refilled for every pixel, so its fields must be
		// copied out before the next decode.
		ColorConverter2.Rgb color = new ColorConverter2.Rgb();

		for (int y = 0; y < pixelsHeight; y++) {
			int rgbaIndex = rgbaBytesPerPixel + srcLineSize * y;
			int bgrIndex = y * bgrLineSize + pixelsIndex;

			int x = 0;
			for (int k = 0; k < pixelsWidth; k++) {
				// x steps two bytes per pixel, and the second byte supplies the high eight bits of
				// v.
				int v = 0xFF & rgbaData[rgbaIndex + x] | (0xFF & rgbaData[rgbaIndex + x + 1]) << 8;
				ColorConverter2.fromRgb555(v, color);
				pixels[bgrIndex++] = (byte)color.red;
				pixels[bgrIndex++] = (byte)color.green;
				pixels[bgrIndex++] = (byte)color.blue;
				x += 2;
			}
		}
	}

	@Override
	protected void convertAlternate(byte[] rgbaData, int rgbaBytesPerPixel, int rgbaLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int bgrLineSize) {
		ColorConverter2.Rgb color = new ColorConverter2.Rgb();

		for (int y = 0; y < pixelsHeight; y++) {
			int rgbaIndex = rgbaBytesPerPixel + srcLineSize * y;
			int bgrIndex = y * bgrLineSize + pixelsIndex;

			int x = 0;
			for (int k = 0; k < pixelsWidth; k++) {
				int v = 0xFF & rgbaData[rgbaIndex + x] | (0xFF & rgbaData[rgbaIndex + x + 1]) << 8;
				ColorConverter2.fromRgb565(v, color);
				// The output order is red, green, blue, the same as in convertDirect.
				pixels[bgrIndex++] = (byte)color.red;
				pixels[bgrIndex++] = (byte)color.green;
				pixels[bgrIndex++] = (byte)color.blue;
				x += 2;
			}
		}
	}
}
