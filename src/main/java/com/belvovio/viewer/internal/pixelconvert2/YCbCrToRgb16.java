/*
 * Converts packed Y, Cb, Cr byte triples into red, green, blue triples, with chroma contributions
 * from 16-bit fixed-point tables built once in the constructor. Each output byte is read from the
 * JpegScanDecoder default byte table at that table's length plus Y plus the channel's term.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg2.DataChunk2;

public class YCbCrToRgb16 extends PixelConverter {
	private final DataChunk2 pixelTable;
	private int[] redFromCrTable;
	private int[] greenFromCbTable;
	private int[] greenFromCrTable;
	private int[] blueFromCbTable;

	public YCbCrToRgb16(int srcWidth, int srcHeight, int srcStride, PixelFormat2 srcFormat, ColorModelSource srcColorModel, PixelFormat2 dstFormat, int dstStride) {
		super(srcWidth, srcHeight, srcStride, srcFormat, srcColorModel.getColorModel(), dstFormat, dstStride);

		pixelTable = JpegScanDecoder.getDefaultTable();
		buildTables();
	}

	@Override
	protected void convert(byte[] inputBytes, int srcOffset, int bits, int count, int lines, byte[] output, int dstOffset, int dstStride) {
		short y = 0;
		short cb;
		short cr;

		int B = 0;
		int G;
		int i = 0;

		int offset = pixelTable.getLength();
		byte[] pixelsBytes = pixelTable.getBytes();

		// Reads the whole source three bytes at a time from index 0 and writes from output index
		// 0, so the source length must be a multiple of 3 for the Cb and Cr reads to stay in
		// bounds.
		while (i < inputBytes.length) {
			y = (short) (inputBytes[i] & 255);
			cb = (short) (inputBytes[i + 1] & 255);
			cr = (short) (inputBytes[i + 2] & 255);
			i += 3;

			output[B++] = pixelsBytes[offset + y + redFromCrTable[cr]];

			// With Cb and Cr at 128 the two green entries sum to 32768, half of 65536, which the
			// shift by 16 turns into 0, leaving green at plain Y.
			G = greenFromCbTable[cb] + greenFromCrTable[cr];
			output[B++] = pixelsBytes[offset + y + BitMath.shiftRight(G, 16)];

			output[B++] = pixelsBytes[offset + y + blueFromCbTable[cb]];

		}
	}

	private static int scaleToFixed(double x) {
		return (int) (x * 0x10000 + 0.5);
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
			// For blue at Cb 255, 116130 times 127 plus 32768 is 14781278, which shifts by 16 to
			// 225.
			blueFromCbTable[i] = BitMath.shiftRight(scaleToFixed(1.772) * x + (1 << 15), 16);
			greenFromCrTable[i] = (-scaleToFixed(0.71414) * x);
			greenFromCbTable[i] = (-scaleToFixed(0.34414) * x + (1 << 15));
			i++;
			x++;
		}
	}
}
