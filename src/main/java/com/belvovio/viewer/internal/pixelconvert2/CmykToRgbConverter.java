package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Pixel format converter capable of converting pixels of the CMYK pixel color model to luminance with opaque alpha.
 */
public class CmykToRgbConverter extends PixelConverter {

	/**
	 * Creates pixels converter capable of converting pixels of the CMYK pixel color model to luminance with opaque alpha.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bpp
	 */
	public CmykToRgbConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat,
			int outputBpp) {
		super(sampleBits, width, stride, inputFormat, inputColorModel.getColorModel(), outputFormat, outputBpp);
	}

	/**
	 * Converts pixels from CMYK color model to luminance and alpha.
	 * @param src Source pixel data
	 * @param srcOff Source offset
	 * @param lineOff The line offset.
	 * @param width Pixels data width
	 * @param height Pixels data height
	 * @param dst Destination buffer
	 * @param dstOffset Destination buffer offset
	 * @param dstStride Destination stride
	 */
	@Override
	protected void convert(byte[] src, int srcOff, int lineOff, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		for (int j = 0; j < height; j++) {
			int srcPos = srcOff + this.srcStride * j;
			int dstIdx = j * dstStride + dstOffset;

			for (int i = 0; i < width; i++) {
				// All four source bytes are inverted into 0..1, where 255 gives 0.
				double c = 1D - ((int) src[srcPos++] & 0xFF) / 255D;
				double m = 1D - ((int) src[srcPos++] & 0xFF) / 255D;
				double y = 1D - ((int) src[srcPos++] & 0xFF) / 255D;
				double k = 1D - ((int) src[srcPos++] & 0xFF) / 255D;

				// This reduces to 255 * (first byte / 255) * (fourth byte / 255). A fourth byte of
				// 0 gives k = 1 and black whatever the first three bytes are.
				double r = MathOps.max(0D, MathOps.min(255D, 255D * (1D - c) * (1D - k)));
				double g = MathOps.max(0D, MathOps.min(255D, 255D * (1D - m) * (1D - k)));
				double b = MathOps.max(0D, MathOps.min(255D, 255D * (1D - y) * (1D - k)));
				// Only luminance is kept. The weights sum to 1, so it stays in 0..255, and its
				// fraction is truncated.
				byte l = (byte) (0.2126d * r + 0.7152d * g + 0.0722d * b);

				// write luminance and opaque alpha
				dst[dstIdx++] = l;
				// Each pixel becomes 2 bytes, luminance followed by opaque alpha.
				dst[dstIdx++] = (byte) 0xFF;
			}
		}
	}
}
