/*
 * Converts packed Y, Cb, Cr byte triples into blue, green, red triples using chroma tables with 13
 * fractional bits built in the constructor. Each output byte is read from the JpegScanDecoder
 * default byte table at that table's length plus Y plus the channel's chroma term.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg2.DataChunk2;

public class YCbCrToBgr13 extends PixelConverter {
	private final DataChunk2 pixelTable;
	private int[] redFromCrTable;
	private int[] greenFromCbTable;
	private int[] greenFromCrTable;
	private int[] blueFromCbTable;

	public YCbCrToBgr13(int srcWidth, int srcHeight, int srcStride, PixelFormat2 srcFormat, ColorModelSource srcColorModel, PixelFormat2 dstFormat, int dstStride) {
		super(srcWidth, srcHeight, srcStride, srcFormat, srcColorModel.getColorModel(), dstFormat, dstStride);

		pixelTable = JpegScanDecoder.getDefaultTable();
		buildTables();
	}

	@Override
	protected void convert(byte[] srcBytes, int srcOffset, int bits, int width, int lines, byte[] dstBytes, int dstOffset, int dstStride) {
		short y = 0;
		short cb;
		short cr;

		int B = 0;
		int R;
		int G;
		int i = 0;

		int offset = pixelTable.getLength();
		byte[] pixelsBytes = pixelTable.getBytes();

		// Walks the source three bytes at a time from index 0 and writes packed output from index
		// 0, blue first, so the source length must be a multiple of 3 for the Cb and Cr reads to
		// stay in bounds.
		while (i < srcBytes.length) {
			y = (short) (srcBytes[i] & 255);
			cb = (short) (srcBytes[i + 1] & 255);
			cr = (short) (srcBytes[i + 2] & 255);
			i += 3;

			dstBytes[B++] = pixelsBytes[offset + y + blueFromCbTable[cb]];

			// Green entries stay unshifted so both contributions add at full precision and are
			// shifted once; with Cb and Cr at 128 the sum is 4096, which shifts to 0.
			G = greenFromCbTable[cb] + greenFromCrTable[cr];
			dstBytes[B++] = pixelsBytes[offset + y + BitMath.shiftRight(G, 13)];

			R = redFromCrTable[cr];
			dstBytes[B++] = pixelsBytes[offset + y + R];

		}
	}

	private static int scaleToFixed(double x) {
		return (int) (x * (1 << 13) + 0.5);
	}

	private void buildTables() {
		redFromCrTable = new int[256];
		blueFromCbTable = new int[256];
		greenFromCrTable = new int[256];
		greenFromCbTable = new int[256];

		int i = 0;
		int x = -128;
		while (i <= 255) {
			// Red and blue are shifted at build time with 4096 added for rounding: at Cr 255,
			// 11485 times 127 plus 4096 is 1462691, which gives 178.
			redFromCrTable[i] = BitMath.shiftRight(scaleToFixed(1.402) * x + (1 << 12), 13);
			blueFromCbTable[i] = BitMath.shiftRight(scaleToFixed(1.772) * x + (1 << 12), 13);
			greenFromCrTable[i] = (-scaleToFixed(0.71414) * x);
			greenFromCbTable[i] = (-scaleToFixed(0.34414) * x + (1 << 12));
			i++;
			x++;
		}
	}
}
