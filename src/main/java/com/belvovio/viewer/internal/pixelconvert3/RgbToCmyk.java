/*
 * Converts three-byte pixels into four-byte cyan, magenta, yellow, black values. It inverts each
 * channel to 0..1, takes the smallest inverted value as black and rescales the other three against
 * it. srcPixelFormat.prepare() runs once per call, before any pixel is read.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RgbToCmyk extends PixelConverter {
	@Override
	protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int cmykLineSize) {
		srcPixelFormat.prepare();

		for (int y = 0; y < pixelsHeight; y++) {
			int bgrIndex = bgrBytesPerPixel + srcLineSize * y;
			int cmykIndex = y * cmykLineSize + pixelsIndex;

			int x = bgrIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				double r = 1.0 - ((double)(0xFF & bgrData[x++])) / 255;
				double g = 1.0 - ((double)(0xFF & bgrData[x++])) / 255;
				double b = 1.0 - ((double)(0xFF & bgrData[x++])) / 255;
				// The 1.0 bound never decides the result, since an inverted value can't exceed 1.
				double min = MathOps.min(MathOps.min(MathOps.min(1.0, r), g), b);
				double c;
				double m;
				double y1;

				// Only an all-zero input pixel brings min within 0.001 of 1. That case sets the
				// three colour values to zero so that 1 - min is never used as a divisor.
				if ( MathOps.abs(min - (1.0)) < (0.001)) {
					c = 0.0;
					m = 0.0;
					y1 = 0.0;
				} else {
					// Example: bytes 255, 0, 0 invert to 0, 1, 1 with min 0, giving c 0, m 1 and y
					// 1.
					c = (r - min) / (1.0 - min);
					m = (g - min) / (1.0 - min);
					y1 = (b - min) / (1.0 - min);
				}

				// Each value is scaled by 255 and clamped to 0..255 before TypeHelper.toByte, so
				// bytes 255, 0, 0 give 0, 255, 255, 0 and black gives 0, 0, 0, 255.
				pixels[cmykIndex++] = TypeHelper.toByte(MathOps.max(0.0, MathOps.min(255.0, 255.0 * c)));
				pixels[cmykIndex++] = TypeHelper.toByte(MathOps.max(0.0, MathOps.min(255.0, 255.0 * m)));
				pixels[cmykIndex++] = TypeHelper.toByte(MathOps.max(0.0, MathOps.min(255.0, 255.0 * y1)));
				pixels[cmykIndex++] = TypeHelper.toByte(MathOps.max(0.0, MathOps.min(255.0, 255.0 * min)));
			}
		}
	}
}
