package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Pixel format converter capable of converting BGRA pixels to the components of the CMYK pixel color model.
 */
public class CmykConverter2 extends PixelConverter {

	/**
	 * Creates pixel converter capable of converting BGRA pixels to the components of the CMYK pixel color model.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bits per pixel
	 */
	public CmykConverter2(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat,
			int outputBpp) {
		super(sampleBits, width, stride, inputFormat, inputColorModel.getColorModel(), outputFormat, outputBpp);
	}

	/**
	 * Converts pixel data.
	 * @param src Source pixel data
	 * @param srcOff Source offset
	 * @param lineOff The line offset.
	 * @param width Pixels data width
	 * @param height Pixels data height
	 * @param dst Destination buffer
	 * @param dstOff Destination buffer offset
	 * @param dstStride Destination stride
	 */
	@Override
	protected void convert(byte[] src, int srcOff, int lineOff, int width, int height, byte[] dst, int dstOff, int dstStride) {
		int channelCount = this.srcFormat.getChannelCount();

		for (int j = 0; j < height; j++) {
			int srcPos = srcOff + this.srcStride * j;
			int dstIdx = j * dstStride + dstOff;

			for (int i = 0; i < width; i++) {
				// Each source byte is inverted into 0..1: 0 gives 1.0 and 255 gives 0.0. The
				// fourth source byte is skipped.
				double c = 1D - ((int) src[srcPos++] & 0xFF) / 255D;
				double m = 1D - ((int) src[srcPos++] & 0xFF) / 255D;
				double y = 1D - ((int) src[srcPos++] & 0xFF) / 255D;
				srcPos++; // skip alpha

				// k is the smallest of c, m and y, and never above 1.
				double k = MathOps.min(MathOps.min(MathOps.min(1D, c), m), y);
				double r, g, b;

				// A k near 1 would divide by almost zero below. When all three source bytes are 0,
				// k is 1 and the first three outputs are 0.
				if (MathOps.abs(k - 1D) < 0.001D) {
					r = g = b = 0D;
				} else {
					r = (c - k) / (1D - k);
					g = (m - k) / (1D - k);
					b = (y - k) / (1D - k);
				}

				// Each value is clamped to 0..255 before the cast, and the fraction is truncated.
				// For example, source bytes 255, 0, 255 give 0, 255, 0, 0.
				dst[dstIdx++] = (byte) MathOps.max(0D, MathOps.min(255D, 255D * r));
				dst[dstIdx++] = (byte) MathOps.max(0D, MathOps.min(255D, 255D * g));
				dst[dstIdx++] = (byte) MathOps.max(0D, MathOps.min(255D, 255D * b));
				dst[dstIdx++] = (byte) MathOps.max(0D, MathOps.min(255D, 255D * k));
			}
		}
	}
}
