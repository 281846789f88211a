package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Conversion utility for reversing the colour order of 4-byte pixels into 3-byte pixels, dropping the fourth byte.
 */
public class BgrReverseConverter extends PixelConverter {

	/**
	 * Creates pixel converter capable of reversing the colour order of the pixels.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bits per pixel
	 */
	public BgrReverseConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat,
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
	 * @param dstOffset Destination buffer offset
	 * @param dstStride Destination stride
	 */
	@Override
	protected void convert(byte[] src, int srcOff, int lineOff, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		for (int j = 0; j < height; j++) {
			int srcPos = srcOff + this.srcStride * j;
			int dstIdx = j * dstStride + dstOffset;
			// Reads 4 bytes and writes 3 in reverse order, dropping the fourth. For example, 10,
			// 20, 30, 40 becomes 30, 20, 10.
			for (int i = 0; i < width; i++) {
				byte r = src[srcPos++]; // source R
				byte g = src[srcPos++]; // source G
				byte b = src[srcPos++]; // source B
				srcPos++;

				// write
				dst[dstIdx++] = b;
				dst[dstIdx++] = g;
				dst[dstIdx++] = r;
			}
		}
	}
}
