package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Pixel format converter capable of converting BGRA pixels to YCbCr pixels.
 */
public class YccConverter extends PixelConverter {

	/**
	 * Eight tables of 256 entries each, one per weight. Entries are fixed point scaled by 65536.
	 */
	private final int[] lookupTable = new int[2048];

	/**
	 * Creates pixel converter capable of converting BGRA pixels to YCbCr pixels.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bits per pixel
	 */
	public YccConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat, int outputBpp) {
		super(sampleBits, width, stride, inputFormat, inputColorModel.getColorModel(), outputFormat, outputBpp);

		// Every entry is its weight times j. The table sums are shifted right by 16 later, so the
		// first three weights sum to 65536: 19595 + 38470 + 7471. With 255 in all three inputs the
		// first output is (65536 * 255 + 32768) >> 16 = 255.
		for (int j = 0; j <= 255; j++) {
			lookupTable[j + 256 * 0] = toFixedPoint(0.299) * j;
			lookupTable[j + 256 * 1] = toFixedPoint(0.587) * j;
			// 32768 is half of 65536 and makes the later shift by 16 round to nearest instead of
			// truncating.
			lookupTable[j + 256 * 2] = toFixedPoint(0.114) * j + 32768;
			lookupTable[j + 256 * 3] = -toFixedPoint(0.16874) * j;
			lookupTable[j + 256 * 4] = -toFixedPoint(0.33126) * j;
			// 8388608 is 128 << 16, so this table also carries an offset of 128 in the output
			// byte. The added 32768 - 1 rounds.
			lookupTable[j + 256 * 5] = toFixedPoint(0.5) * j + 8388608 + 32768 - 1;
			lookupTable[j + 256 * 6] = -toFixedPoint(0.41869) * j;
			lookupTable[j + 256 * 7] = -toFixedPoint(0.08131) * j;
		}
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

			// Reads 4 source bytes per pixel and skips the fourth. Writes 3 bytes per pixel.
			for (int i = 0; i < width; i++) {
				byte y = src[srcPos++];
				byte cb = src[srcPos++];
				byte cr = src[srcPos++];
				srcPos++; // skip a

				// Each output byte sums three entries, each from a different table and indexed by
				// one source byte. The shift by 16 drops the fixed point fraction.
				dst[dstIdx++] = (byte) ((this.lookupTable[256 * 0 + ((int) cr & 0xFF)] + this.lookupTable[256 * 1 + ((int) cb & 0xFF)] + this.lookupTable[256 * 2 + ((int) y & 0xFF)]) >> 16);
				dst[dstIdx++] = (byte) ((this.lookupTable[256 * 3 + ((int) cr & 0xFF)] + this.lookupTable[256 * 4 + ((int) cb & 0xFF)] + this.lookupTable[256 * 5 + ((int) y & 0xFF)]) >> 16);
				dst[dstIdx++] = (byte) ((this.lookupTable[256 * 5 + ((int) cr & 0xFF)] + this.lookupTable[256 * 6 + ((int) cb & 0xFF)] + this.lookupTable[256 * 7 + ((int) y & 0xFF)]) >> 16);
			}
		}
	}

	/**
	 * Rounds to nearest for non-negative values, for example 0.299 gives 19595 and 0.5 gives
	 * 32768.
	 */
	private static int toFixedPoint(double value) {
		return (int) (value * 65536 + 0.5);
	}
}
