package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

/**
 * Pixel format converter capable of packing pixels with respect a palette to bits (for bpp 1,2 and 4).
 */
class PaletteBitPackConverter extends BitPackingConverter {

	/**
	 * Kept as a field but reset to 0 after every flush. Each row ends with a flush, so no bits
	 * carry into the next row.
	 */
	private byte packedByte;

	/**
	 * Creates new instance of {@link PaletteBitPackConverter} class.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param pixelFormat Pixel format
	 * @param bpp Final pixel bits per pixel
	 * @param destinationPalette Output pixel palette
	 * @param fallbackIndex Fall back color index (if original index is missing).
	 */
	public PaletteBitPackConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 pixelFormat,
			int bpp, PixelTable destinationPalette, int fallbackIndex) {
		super(sampleBits, width, stride, inputFormat, inputColorModel.getColorModel(), pixelFormat, bpp, destinationPalette, fallbackIndex);
	}

	/**
	 * Converts pixel data to indexed mode.
	 * @param src Source pixels
	 * @param srcOff Source offset
	 * @param lineOff Line offset
	 * @param width Bitmap width
	 * @param height Bitmap height
	 * @param dst Destination buffer
	 * @param dstOffset Destination offset
	 * @param dstStride Destination stride
	 * @param startShift Start shift
	 */
	@Override
	protected void convertIndexed(byte[] src, int srcOff, int lineOff, int width, int height, byte[] dst, int dstOffset, int dstStride, int startShift) {
		for (int j = 0; j < height; j++) {
			int srcPos = srcOff + this.srcStride * j;
			int dstIdx = j * dstStride + dstOffset;
			// Only the first byte of a row starts at startShift. After each flush the shift
			// restarts at bitStartShift.
			int shift = startShift;

			for (int i = 0; i < width; i++) {
				// Reads 3 bytes per pixel and forces alpha to 0xFF before the palette lookup.
				int r = (int) src[srcPos++] & 0xFF;
				int g = (int) src[srcPos++] & 0xFF;
				int b = (int) src[srcPos++] & 0xFF;
				int a = 0xFF;
				int rgb = a << 24 | r << 16 | g << 8 | b;

				int index = this.destinationPalette.lookup(rgb);

				// if index is out of range of the palette - use the fallback index
				if (index > this.maxIndex) {
					index = this.fallbackIndex;
				}

				// Pixels fill from the high bits down. For bpp 2 and shift 6, indices 1, 2, 3, 0
				// pack as 01 10 11 00 = 0x6C.
				this.packedByte |= (byte) (index << shift) & 0xFF;

				shift -= this.outputBpp;
				// A byte is written when full or at the end of a row. The unused low bits of a
				// partial last byte stay 0.
				if (shift < 0 || i + 1 == width) {
					shift = this.bitStartShift;

					dst[dstIdx++] = this.packedByte;
					this.packedByte = 0;
				}
			}
		}
	}
}
