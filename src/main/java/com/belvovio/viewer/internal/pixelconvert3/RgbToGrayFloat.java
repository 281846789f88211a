package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.imaging.core.drawing.image.pixelio.floats.FloatPixelWriter;

/**
 * Computes a float luma for each three-byte pixel and passes it to FloatPixelWriter, four output
 * bytes per pixel.
 */
public class RgbToGrayFloat extends PixelConverter {
	@Override
	protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int grayLineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			int bgrIndex = bgrBytesPerPixel + srcLineSize * y;
			int grayIndex = y * grayLineSize + pixelsIndex;

			int x = bgrIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				// Java evaluates the operands left to right, so the first byte gets 0.2126, the
				// second 0.7152 and the third 0.0722; the order of the x++ reads decides the
				// weights.
				float gray = (float)(0.2126F * (0xFF & bgrData[x++]) + 0.7152F * (0xFF & bgrData[x++]) + 0.0722F * (0xFF & bgrData[x++]));
				FloatPixelWriter.write(gray, pixels, grayIndex);
				// Each gray value occupies four destination bytes.
				grayIndex += 4;
			}
		}
	}
}
