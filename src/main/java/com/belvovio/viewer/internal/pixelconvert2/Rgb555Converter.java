package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Pixel format converter capable of converting BGRA pixel to Rgb555 pixel format (where high-order bit is not used).
 */
public class Rgb555Converter extends PixelConverter {

	/**
	 * Creates Pixel Converter.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bits per pixel
	 */
	public Rgb555Converter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat,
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
	 * @param dstOffset Destination buffer offset
	 * @param dstStride Destination stride
	 */
	@Override
	protected void convert(byte[] src, int srcOff, int lineOff, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		for (int j = 0; j < height; j++) {
			int srcPos = srcOff + this.srcStride * j;
			int dstIdx = j * dstStride + dstOffset;

			for (int i = 0; i < width; i++) {
				byte b = src[srcPos++]; // source B
				byte g = src[srcPos++]; // source G
				byte r = src[srcPos++]; // source R

				// The fourth source byte is skipped, and each pixel becomes 2 output bytes.
				srcPos++;

				// calculate byte value in destination and store
				int dstByte = 0;
				// 8.2258... is 255 / 31. Together with + 0.5 it maps 0..255 onto 0..31 rounded, so
				// 255 gives 31 and 128 gives 16.
				dstByte = 0x1F & (int) (((int) r & 0xFF) / 8.225806451612904d + 0.5d); // bits 0-4 from the third source byte
				dstByte |= (0x1F & (int) (((int) g & 0xFF) / 8.225806451612904d + 0.5d)) << 5; // bits 5-9 from the second source byte
				dstByte |= (0x1F & (int) (((int) b & 0xFF) / 8.225806451612904d + 0.5d)) << 10; // bits 10-14 from the first source byte

				// Bit 15 is never set, since only bits 0-14 are filled above.
				dst[dstIdx++] = (byte) (dstByte & 0xff); // write little endian
				dst[dstIdx++] = (byte) ((dstByte & 0xff00) >> 8);
			}
		}
	}
}
