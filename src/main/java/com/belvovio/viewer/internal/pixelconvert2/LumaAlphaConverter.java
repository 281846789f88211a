package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Conversion utility for converting ARGB pixels to luma-alpha (GrayA)
 */
public class LumaAlphaConverter extends PixelConverter {

	/**
	 * Creates pixel converter capable of converting ARGB pixels to luma-alpha (GrayA) pixels.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bits per pixel
	 */
	public LumaAlphaConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat,
			int outputBpp) {
		super(sampleBits, width, stride, inputFormat, inputColorModel.getColorModel(), outputFormat, outputBpp);
	}

	/**
	 * Converts the pixel data.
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
		for (int j = 0; j < height; j++) {
			int srcPos = srcOff + this.srcStride * j;
			int dstIdx = j * dstStride + dstOff;

			// Reads 4 bytes per pixel as B, G, R, A and writes 2: luminance, then alpha.
			for (int i = 0; i < width; i++) {
				byte b = src[srcPos++]; // source B
				byte g = src[srcPos++]; // source G
				byte r = src[srcPos++]; // source R
				byte a = src[srcPos++]; // source A

				// calculate luminance
				byte l = (byte) (0.2126d * ((int) r & 0xFF) + 0.7152d * ((int) g & 0xFF) + 0.0722d * ((int) b & 0xFF));

				// store luminance and alpha
				dst[dstIdx++] = l;
				// Alpha is copied unchanged. The luminance weights sum to 1, so it stays within
				// 0..255, and its fraction is truncated.
				dst[dstIdx++] = a;
			}
		}
	}
}
