/*
 * Converts rows of Y, Cb, Cr byte triples into blue, green, red, alpha pixels, with alpha 0xFF and
 * chroma terms from 16-bit fixed-point tables built in the constructor. Each colour byte is read
 * from the JpegScanDecoder default byte table at that table's length plus Y plus the term, and
 * rows are located through the offsets and strides passed in.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg2.DataChunk2;

public class YCbCrToBgraStrided16 extends PixelConverter {
	private final DataChunk2 pixelTable;
	private int[] redFromCrTable;
	private int[] greenFromCbTable;
	private int[] greenFromCrTable;
	private int[] blueFromCbTable;

	public YCbCrToBgraStrided16(int srcWidth, int srcHeight, int srcStride, PixelFormat2 srcFormat, ColorModelSource srcColorModel, PixelFormat2 dstFormat, int dstStride) {
		super(srcWidth, srcHeight, srcStride, srcFormat, srcColorModel.getColorModel(), dstFormat, dstStride);

		pixelTable = JpegScanDecoder.getDefaultTable();
		buildTables();
	}

	@Override
	protected void convert(byte[] inputBytes, int srcOffset, int bits, int width, int lines, byte[] outputBytes, int dstOffset, int dstStride) {
		byte y;
		byte cb;
		byte cr;

		int offset = pixelTable.getLength();
		byte[] pixelsBytes = pixelTable.getBytes();

		for (int j = 0; j < lines; j++) {
			// Row j starts at srcOffset plus j times the inherited srcStride in the source, and at
			// dstOffset plus j times dstStride in the output.
			int rowStart = srcOffset + srcStride * j;
			int i = dstOffset + j * dstStride;

			for (int k = rowStart, ii = 0; ii < width; ii++) {
				y = inputBytes[k++];
				cb = inputBytes[k++];
				cr = inputBytes[k++];

				// Source bytes are signed, so each is masked with 255 before use as an index; a Cb
				// byte of -1 indexes entry 255.
				outputBytes[i++] = pixelsBytes[offset + (y & 255) + blueFromCbTable[cb & 255]];
				// Green adds the two unshifted table entries and shifts once by 16, so the
				// rounding constant held in greenFromCbTable is applied a single time.
				outputBytes[i++] = pixelsBytes[offset + (y & 255) + BitMath.shiftRight(greenFromCbTable[cb & 255] + greenFromCrTable[cr & 255], 16)];
				outputBytes[i++] = pixelsBytes[offset + (y & 255) + redFromCrTable[cr & 255]];
				outputBytes[i++] = -1;

			}
		}
	}

	private static int scaleToFixed(double x) {
		// In 16-bit fixed point, 1.772 becomes 116130.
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
			blueFromCbTable[i] = BitMath.shiftRight(scaleToFixed(1.772) * x + (1 << 15), 16);
			greenFromCrTable[i] = (-scaleToFixed(0.71414) * x);
			greenFromCbTable[i] = (-scaleToFixed(0.34414) * x + (1 << 15));
			i++;
			x++;
		}
	}
}
