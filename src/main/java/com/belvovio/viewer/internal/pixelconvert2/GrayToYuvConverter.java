package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Conversion utility for converting grayscale data to a YUV bitmap data.
 */
public class GrayToYuvConverter extends PixelConverter {

	/**
	 * Creates pixel converter capable of converting grayscale pixel to YUV pixels.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bpp
	 */
	public GrayToYuvConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat, int outputBpp) {
		super(sampleBits, width, stride, inputFormat, inputColorModel.getColorModel(), outputFormat, outputBpp);
	}

	/**
	 * Converts pixels data to YUV format; width by height pixels are converted.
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
		// Every byte of a row's width becomes 3 bytes; rows start srcStride and dstStride bytes
		// apart. Both extra bytes are 128, the midpoint of 0..255.
		for (int i = 0; i < height; i++) {
			int srcIdx = srcOff + this.srcStride * i;
			int dstIdx = dstOffset + dstStride * i;
			for (int j = 0; j < width; j++) {
				dst[dstIdx++] = src[srcIdx++];
				dst[dstIdx++] = (byte) 0x80;
				dst[dstIdx++] = (byte) 0x80;
			}
		}
	}
}
