/*
 * Packs each three-byte blue-green-red pixel into a 16-bit value with five bits per channel and
 * writes it as two bytes, low byte first.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class BgrToRgb16 extends PixelConverter {
	@Override
	protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int rgb16LineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			int bgrIndex = bgrBytesPerPixel + srcLineSize * y;
			int rgb16Index = y * rgb16LineSize + pixelsIndex;

			int x = 3 * 0 + bgrIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				byte b = bgrData[x++];
				byte g = bgrData[x++];
				byte r = bgrData[x++];
				// Dividing by 255/31 maps 0..255 onto 0..31 before the 0.5 offset and the
				// conversion. The third byte read lands in bits 0-4, the second in bits 5-9 and
				// the first in bits 10-14, and the 0x1f masks keep each field within five bits,
				// leaving bit 15 clear.
				int v = (TypeHelper.toInt((0xFF & r) / (255.0 / 31.0) + 0.5) & 0x1f) |
                            (TypeHelper.toInt((0xFF & g) / (255.0 / 31.0) + 0.5) & 0x1f) << 5 |
							(TypeHelper.toInt((0xFF & b) / (255.0 / 31.0) + 0.5) & 0x1f) << 10;
				// The low byte is stored first, then bits 8-15, so each pixel takes two
				// destination bytes.
				pixels[rgb16Index++] = (byte)(v & 0xff);
				pixels[rgb16Index++] = (byte)((v & 0xff00) >> 8);
			}
		}
	}
}
