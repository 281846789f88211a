package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Pixel format converter capable of removing alpha component from pixels.
 */
public class AlphaStripConverter extends PixelConverter {

	/**
	 * Creates pixel converter capable of removing alpha component from input pixels.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bits per pixel
	 */
	public AlphaStripConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat, int outputBpp) {
		// The color model is taken from the source here; the object itself is not passed on to the
		// base class.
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
	 * @param dstOffset Destination buffer offset
	 * @param dstStride Destination stride
	 */
	@Override
	protected void convert(byte[] src, int srcOff, int lineOff, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		for (int j = 0; j < height; j++) {
			// Rows are placed by stride on both sides, so padding bytes between rows are neither
			// read nor written.
			int srcPos = srcOff + this.srcStride * j;
			int dstIdx = j * dstStride + dstOffset;

			// Each source pixel takes 4 bytes and each output pixel 3. The first three bytes are
			// copied in the order read and the fourth is never read.
			for (int i = 0; i < width; i++, srcPos += 4) {
				byte r = src[srcPos + 0];
				byte g = src[srcPos + 1];
				byte b = src[srcPos + 2];

				// store without alpha
				dst[dstIdx++] = r;
				dst[dstIdx++] = g;
				dst[dstIdx++] = b;
			}
		}
	}
}
