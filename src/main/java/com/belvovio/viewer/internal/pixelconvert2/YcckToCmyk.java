/*
 * Turns packed Y, Cb, Cr byte triples into four bytes each, reading 3 and writing 4 per pixel from
 * index 0, by going through float RGB and a CMYK split.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class YcckToCmyk extends PixelConverter {
	public YcckToCmyk(int srcWidth, int srcHeight, int srcStride, PixelFormat2 srcFormat, ColorModelSource srcColorModel, PixelFormat2 dstFormat, int dstStride) {
		super(srcWidth, srcHeight, srcStride, srcFormat, srcColorModel.getColorModel(), dstFormat, dstStride);
	}

	@Override
	protected void convert(byte[] inputBytes, int srcOffset, int bits, int count, int lines, byte[] output, int dstOffset, int dstStride) {
		float k;
		float c;
		float m;
		float y;
		int i = 0;
		int j = 0;
		while (i < inputBytes.length) {
			int Y = inputBytes[i++] & 255;
			short cb = (short) (inputBytes[i++] & 255);

			short cr = (short) (inputBytes[i++] & 255);
			float r = (float) (Y + 1.402 * (cr - 128));
			float g = (float) (Y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
			float b = (float) (Y + 1.772 * (cb - 128));
			float r1Var = 1 - r / 255f;
			float g1Var = 1 - g / 255f;
			float b1Var = 1 - b / 255f;

			// K ends up as 1 minus the largest of 0, r, g and b over 255.
			k = 1;
			k = MathOps.min(k, r1Var);
			k = MathOps.min(k, g1Var);
			k = MathOps.min(k, b1Var);

			// A K near 1 would divide by almost zero below, so black gets C, M and Y of 0: Y 0
			// with neutral chroma writes 0, 0, 0, 0.
			if (MathOps.abs(k - 1) < 0.001) {
				c = 0;
				m = 0;
				y = 0;
			} else {
				c = (r1Var - k) / (1 - k);
				m = (g1Var - k) / (1 - k);
				y = (b1Var - k) / (1 - k);
			}

			// (1 - c)(1 - k) reduces to 1 - r1Var, so these bytes come out as r, g and b clamped
			// and truncated, and the fourth comes out as the largest channel.
			output[j++] = (byte) (int) MathOps.max(0f, MathOps.min(255f, 255f * (1 - c) * (1 - k)));
			output[j++] = (byte) (int) MathOps.max(0f, MathOps.min(255f, 255f * (1 - m) * (1 - k)));
			output[j++] = (byte) (int) MathOps.max(0f, MathOps.min(255f, 255f * (1 - y) * (1 - k)));
			output[j++] = (byte) (int) MathOps.max(0f, MathOps.min(255f, 255f * (1 - k)));

		}
	}
}
