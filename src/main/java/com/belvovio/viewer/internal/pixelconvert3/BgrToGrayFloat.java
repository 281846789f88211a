package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.imaging.core.drawing.image.pixelio.floats.FloatPixelWriter;

/**
 * Computes a floating-point luma for each blue-green-red pixel and hands it to FloatPixelWriter,
 * giving four output bytes per pixel.
 */
public class BgrToGrayFloat extends PixelConverter {
	@Override
	protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int grayLineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			int bgrIndex = bgrBytesPerPixel + srcLineSize * y;
			int grayIndex = y * grayLineSize + pixelsIndex;

			int x = bgrIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				byte b = bgrData[x++];
				byte g = bgrData[x++];
				byte r = bgrData[x++];
				// Masking with 0xFF reads each byte as 0..255. The first byte read gets the
				// smallest weight, 0.0722, and the third the largest, 0.2126, so white comes to
				// about 255.0.
				float gray = (float)(0.2126F * (0xFF & r) + 0.7152F * (0xFF & g) + 0.0722F * (0xFF & b));
				FloatPixelWriter.write(gray, pixels, grayIndex);
				// Moves to the next four-byte slot after each write; the output line size must
				// allow four bytes per pixel.
				grayIndex += 4;
			}
		}
	}
}
