/*
 * Converts rows of four-byte Y, Cb, Cr, K pixels into four-byte pixels whose first three bytes are
 * 255 minus the YCbCr-to-RGB result, clamped to 0..255, and whose fourth byte is K copied
 * unchanged.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class YcckToCmykInverted extends PixelConverter {
	public YcckToCmykInverted(int srcWidth, int srcHeight, int srcStride, PixelFormat2 srcFormat, ColorModelSource srcColorModel, PixelFormat2 dstFormat, int dstStride) {
		super(srcWidth, srcHeight, srcStride, srcFormat, srcColorModel.getColorModel(), dstFormat, dstStride);
	}

	@Override
	protected void convert(byte[] inputBytes, int srcOffset, int bits, int count, int lines, byte[] outputBytes, int dstOffset, int dstStride) {
		byte Y, cb, cr, k;
		this.helper.prepare();
		for (int i = 0; i < lines; i++) {
			int rowStart = srcOffset + srcStride * i;
			int j = dstOffset + i * dstStride;
			for (int m = rowStart, ii = 0; ii < count; ii++) {
				Y = inputBytes[m++];
				cb = inputBytes[m++];
				cr = inputBytes[m++];
				k = inputBytes[m++];
				// The 128 chroma offsets are folded into constants: 1.402 times 128 is 179.456,
				// and 0.34414 plus 0.71414, times 128, is 135.45984.
				double Cyan = 255.0 - ((Y & 255) + (cr & 255)* 1.402 - 179.456);
				double Magenta = 255.0 - ((Y & 255) - (0.34414 * (cb & 255)) - (0.71414 * (cr & 255)) + 135.45984);
				double Yellow = 255.0 - ((Y & 255) + 1.7718 * (cb & 255) - 226.816);
				// Clamping before the narrowing cast keeps values in 0..255, and the cast
				// truncates, so 200.7 is stored as 200.
				outputBytes[j++] = (byte) MathOps.max(0.0, MathOps.min(255.0, Cyan));
				outputBytes[j++] = (byte) MathOps.max(0.0, MathOps.min(255.0, Magenta));
				outputBytes[j++] = (byte) MathOps.max(0.0, MathOps.min(255.0, Yellow));
				outputBytes[j++] = k;
			}
		}
	}
}
