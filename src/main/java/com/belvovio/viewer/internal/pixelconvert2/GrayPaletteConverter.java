package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

/**
 * Pixel format converter capable of converting indexed pixel data to greyscale.
 */
class GrayPaletteConverter extends PackedPaletteDecoder {

	/**
	 * Creates pixel converter capable of converting indexed pixel data to greyscale.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bits per pixel
	 * @param sourcePalette Input pixel palette
	 */
	public GrayPaletteConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat,
			int outputBpp, PixelTable sourcePalette) {
		super(sampleBits, width, stride, inputFormat, inputColorModel.getColorModel(), outputFormat, outputBpp, sourcePalette);
	}

	/**
	 * Builds lookup table for the decoding.
	 * @param colors Color values.
	 * @return Lookup table for the decoding (two-dimensional). First index of array represents one of the 256 possible byte values.
	 */
	@Override
	protected byte[][] buildLookupTable(int[] colors) {
		// One entry for each possible source byte value. Each entry holds the decoded output for
		// every pixel packed in that byte.
		byte[][] lookupTable = new byte[256][];
		// The inner loop writes 3 bytes per pixel, so this length must be at least 3 *
		// pixelsPerByte. Otherwise the writes below go out of bounds.
		int numberOfBytes = this.bytesPerRow * this.pixelsPerByte;
		for (int j = 0; j < 256; j++) {
			lookupTable[j] = new byte[numberOfBytes];
			int lookupTableIdx = 0;
			// Pixels are taken from the high bits first. With sampleBits 2, pixel 0 is (j >> 6) &
			// indexMask and pixel 1 is (j >> 4) & indexMask. colors must have an entry for every
			// index up to indexMask.
			for (int i = 0; i < this.pixelsPerByte; i++) {
				// get palette index from the current byte bits
				int index = j >> 8 - (i + 1) * this.sampleBits & this.indexMask;

				// get color from palette
				int color = colors[index];

				// split color into components
				int r = (byte) (color >> 16 & 0xFF) & 0xFF;
				// r comes from bits 16-23, g from bits 8-15 and b from bits 0-7. Bits above 23 are
				// ignored.
				int g = (byte) (color >> 8 & 0xFF) & 0xFF;
				int b = (byte) (color & 0xFF) & 0xFF;

				// get luminance
				byte l = (byte) (0.2126d * r + 0.7152d * g + 0.0722d * b);

				// write luminance to all three channels
				lookupTable[j][lookupTableIdx++] = l;
				// The same luminance is written to three consecutive bytes, giving a gray
				// three-channel pixel.
				lookupTable[j][lookupTableIdx++] = l;
				lookupTable[j][lookupTableIdx++] = l;
			}
		}
		return lookupTable;
	}
}
