package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Conversion utility for converting grayscale data to BGRA.
 * Converts grayscale Pixel data to a BGRA bitmap data.
 */
public class GrayToBgraConverter extends PixelConverter {

	/**
	 * Converts grayscale Pixel data to a BGRA bitmap data.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Pixel format
	 * @param inputColorModel Pixel color model
	 * @param outputFormat Target pixel format
	 * @param targetBpp Target pixel bits per pixel
	 */
	public GrayToBgraConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat,
			int targetBpp) {
		super(sampleBits, width, stride, inputFormat, inputColorModel.getColorModel(), outputFormat, targetBpp);
	}

	/**
	 * Converts pixel data.
	 * @param src Source pixel data
	 * @param srcOff Source offset.
	 * @param lineOff The line offset.
	 * @param width Pixels data width.
	 * @param height Pixels data height.
	 * @param dst Destination buffer.
	 * @param dstOff Destination buffer offset.
	 * @param dstStride Destination stride.
	 */
	@Override
	protected void convert(byte[] src, int srcOff, int lineOff, int width, int height, byte[] dst, int dstOff, int dstStride) {
		for (int j = 0; j < height; j++) {
			int srcPos = srcOff + this.srcStride * j;
			int dstIdx = j * dstStride + dstOff;

			for (int i = 0; i < width; i++) {
				// One source byte per pixel, read at srcPos + i, so srcPos itself is not advanced.
				byte b = src[i + srcPos];
				byte g = b;
				byte r = b;
				// Output is 4 bytes per pixel, and the fourth byte is always opaque (0xFF).
				byte a = (byte) 0xFF;

				dst[dstIdx++] = b;
				dst[dstIdx++] = g;
				dst[dstIdx++] = r;
				dst[dstIdx++] = a;
			}
		}
	}
}
