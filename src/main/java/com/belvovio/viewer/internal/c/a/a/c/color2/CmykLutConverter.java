package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

/**
 * The converter that turns the CMYK pixel data into RGB and maps it through the lookup table.
 */
public class CmykLutConverter extends RgbToYccTableBase {

	/**
	 * Writes the converted pixels of the specified rows.
	 * @param data The source bytes.
	 * @param start The offset of the first source row.
	 * @param offsetX The horizontal offset of the first sample.
	 * @param samples The number of samples in a row to process.
	 * @param sourceRows The number of rows to process.
	 * @param destination The array to write the result to.
	 * @param destinationOffset The offset of the first destination row.
	 * @param destinationBitmapWidth The destination row stride in bytes.
	 */
	@Override
	protected void writeRows(byte[] data, int start, int offsetX, int samples, int sourceRows, byte[] destination,
			int destinationOffset, int destinationBitmapWidth) {
		for (int j = 0; j < sourceRows; j++) {
			int index = start + lineSize * j;
			int destIdx = j * destinationBitmapWidth + destinationOffset;
			for (int v = 0; v < samples; ++v) {
				// The sample position uses the source model's bytes per pixel, so any bytes past
				// the fourth are skipped.
				int idx = v * sourceSampleModel.getBytesPerPixel() + index;
				int bc = data[idx++];
				int bm = data[idx++];
				int by = data[idx++];
				int bk = data[idx++];

				// The bytes are inverted and then inverted again below, so r comes to bc * bk /
				// 255. For example, bc = bk = 255 gives 255, and bk = 0 gives 0.
				double c = 1 - ((bc & 0xff) / 255.0);
				double m = 1 - ((bm & 0xff) / 255.0);
				double y = 1 - ((by & 0xff) / 255.0);
				double k = 1 - ((bk & 0xff) / 255.0);

				// converting CMYK to RGB
				byte r = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1 - c) * (1 - k))), 14);
				byte G0 = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1 - m) * (1 - k))), 14);
				byte B0 = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1 - y) * (1 - k))), 14);

				// mapping RGB through the lookup table
				int Y;
				int Cb;
				int Cr;
				int r2 = r & 0xff;
				int g2 = G0 & 0xff;
				int b2 = B0 & 0xff;
				// yccTable holds 256-entry blocks starting at n * 256. Each sum is fixed point,
				// and shifting right by 16 leaves the integer part.
				Y = ((((yccTable[r2 + (0 * 256)] + yccTable[g2 + (1 * 256)] + yccTable[b2 + (2 * 256)]) >> 16)));
				destination[destIdx++] = (byte) Y;
				Cb = ((((yccTable[r2 + (3 * 256)] + yccTable[g2 + (4 * 256)] + yccTable[b2 + (5 * 256)]) >> 16)));
				destination[destIdx++] = (byte) Cb;
				Cr = ((((yccTable[r2 + (5 * 256)] + yccTable[g2 + (6 * 256)] + yccTable[b2 + (7 * 256)]) >> 16)));
				destination[destIdx++] = (byte) Cr;
			}
		}
	}
}
