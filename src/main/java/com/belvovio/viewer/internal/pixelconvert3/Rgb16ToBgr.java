/*
 * Expands 16-bit little-endian pixels into three bytes each, in the order blue, green, red.
 * convertDirect reads a 5-5-5 layout and convertAlternate a 5-6-5 layout; the inherited
 * ConditionalConverter decides which one runs.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Rgb16ToBgr extends ConditionalConverter {
	@Override
	protected void convertDirect(byte[] rgbaData, int rgbaBytesPerPixel, int rgbaLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int bgrLineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			int rgbaIndex = rgbaBytesPerPixel + srcLineSize * y;
			int bgrIndex = y * bgrLineSize + pixelsIndex;

			for (int x = 0; x < pixelsWidth; x++) {
				// Each pixel takes two source bytes, and the second byte supplies the high eight
				// bits.
				int v = 0xFF & rgbaData[rgbaIndex + 2 * x] | (0xFF & rgbaData[rgbaIndex + 2 * x + 1]) << 8;
				// Each five-bit field is scaled by 255/31 and 0.5 is added, so field 31 gives
				// 255.5 and field 16 about 132.1 before TypeHelper.toByte. Bit 15 is ignored.
				byte r = TypeHelper.toByte(((255.0d / 31.0d) * ((double)((v & 0x7c00) >> 10)) + 0.5D));
				byte g = TypeHelper.toByte(((255.0d / 31.0d) * ((double)((v & 0x03e0) >>  5)) + 0.5D));
				byte b = TypeHelper.toByte(((255.0d / 31.0d) * ((double)( v & 0x001f)) + 0.5D));
				pixels[bgrIndex++] = b;
				pixels[bgrIndex++] = g;
				pixels[bgrIndex++] = r;
			}
		}
	}

	@Override
	protected void convertAlternate(byte[] rgbaData, int rgbaBytesPerPixel, int rgbaLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int bgrLineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			int rgbaIndex = rgbaBytesPerPixel + srcLineSize * y;
			int bgrIndex = y * bgrLineSize + pixelsIndex;

			for (int x = 0; x < pixelsWidth; x++) {
				int v = 0xFF & rgbaData[rgbaIndex + 2 * x] | (0xFF & rgbaData[rgbaIndex + 2 * x + 1]) << 8;
				// In this layout red occupies the top five bits and green six bits, and green is
				// scaled by 255/63, so field 63 gives 255.5 before conversion.
				byte r = TypeHelper.toByte(((255.0d / 31.0d) * ((double)((v & 0xf800) >> 11)) + 0.5D));
				byte g = TypeHelper.toByte(((255.0d / 63.0d) * ((double)((v & 0x07e0) >>  5)) + 0.5D));
				byte b = TypeHelper.toByte(((255.0d / 31.0d) * ((double)( v & 0x001f)) + 0.5D));
				pixels[bgrIndex++] = b;
				pixels[bgrIndex++] = g;
				pixels[bgrIndex++] = r;
			}
		}
	}
}
