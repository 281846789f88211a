/*
 * Converts packed Y, Cb, Cr byte triples into red, green, blue, alpha quadruples with alpha 0xFF.
 * It uses 16-bit fixed-point chroma tables built in the constructor and the JpegScanDecoder
 * default byte table for the final lookup. It also offers static per-channel float conversions
 * that clamp to 0..255 and round, and convert does not call them.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg2.DataChunk2;

public class YCbCrToRgba16 extends PixelConverter {
	private final DataChunk2 pixelTable;
	private int[] redFromCrTable;
	private int[] greenFromCbTable;
	private int[] greenFromCrTable;
	private int[] blueFromCbTable;

	public YCbCrToRgba16(int srcWidth, int srcHeight, int srcStride, PixelFormat2 srcFormat, ColorModelSource srcColorModel, PixelFormat2 dstFormat, int dstStride) {
		super(srcWidth, srcHeight, srcStride, srcFormat, srcColorModel.getColorModel(), dstFormat, dstStride);

		pixelTable = JpegScanDecoder.getDefaultTable();
		buildTables();
	}

	@Override
	protected void convert(byte[] inputBytes, int srcOffset, int bits, int count, int lines, byte[] output, int dstOffset, int dstStride) {
		int r;
		int g;
		int i = 0;
		int j = 0;

		int offset = pixelTable.getLength();
		byte[] pixelsBytes = pixelTable.getBytes();

		// i advances 3 per pixel in the source and j advances 4 in the output, both from index 0,
		// so the output must hold four bytes for every three source bytes.
		while (i < inputBytes.length) {
			short y = (short) (inputBytes[i] & 255);
			short cb = (short) (inputBytes[i + 1] & 255);
			short cr = (short) (inputBytes[i + 2] & 255);
			i += 3;

			r = redFromCrTable[cr];
			output[j++] = pixelsBytes[offset + y + r];
			g = greenFromCbTable[cb] + greenFromCrTable[cr];

			output[j++] = pixelsBytes[offset + y + BitMath.shiftRight(g, 16)];

			output[j++] = pixelsBytes[offset + y + blueFromCbTable[cb]];
			output[j++] = -1;

		}
	}

	/**
	 * Float form of the red formula: Y 100 and Cr 200 give 100 plus 1.402 times 72, about 200.94,
	 * which rounds to 201; results above 255 clamp to 255 and negatives clamp to 0.
	 */
	public static byte toRed(byte y, byte cb, byte cr) {
		float res = (y & 255) + 1.402f * ((cr & 255) - 128);
		return (byte) (0xFF & ((res < 0) ? 0 : ((res > 255) ? 255 : (int) (res + 0.5f))));
	}

	public static byte toGreen(byte y, byte cb, byte cr) {
		float res = (y & 255) - (0.34414f) * ((cb & 255) - 128) - (0.71414f) * ((cr & 255) - 128);
		return (byte) (0xFF & ((res < 0) ? 0 : ((res > 255) ? 255 : (int) (res + 0.5f))));
	}

	public static byte toBlue(byte y, byte cb, byte cr) {
		float res = (y & 255) + 1.772f * ((cb & 255) - 128);
		return (byte) (0xFF & ((res < 0) ? 0 : ((res > 255) ? 255 : (int) (res + 0.5f))));
	}

	private static int scaleToFixed(double x) {
		// 1L << 16 is the same 65536 used elsewhere and the product is computed in double, so
		// 0.34414 becomes 22554.
		return (int) (x * (1L << 16) + 0.5);
	}

	private void buildTables() {
		redFromCrTable = new int[256];
		blueFromCbTable = new int[256];
		greenFromCrTable = new int[256];
		greenFromCbTable = new int[256];

		int i = 0;
		int x = -128;
		while (i <= 255) {
			redFromCrTable[i] = BitMath.shiftRight(scaleToFixed(1.402) * x + (1 << 15), 16);
			blueFromCbTable[i] = BitMath.shiftRight(scaleToFixed(1.772) * x + (1 << 15), 16);
			greenFromCrTable[i] = (-scaleToFixed(0.71414) * x);
			greenFromCbTable[i] = (-scaleToFixed(0.34414) * x + (1 << 15));
			i++;
			x++;
		}
	}
}
