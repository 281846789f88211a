package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class Rgb555ToBgrConverter extends PixelConverter {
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
			// idx0 counts from the row start, two bytes per sample, and offsetX is not applied.
			for (int v = 0, idx0 = 0; v < samples; ++v) {
				int B = data[index + idx0] & 0xff;
				int G = data[index + idx0 + 1] & 0xff;
				G = G << 8;
				// Samples are little-endian: the first byte holds the low bits.
				int b = B | G;
				
				// The fields are red in bits 10 to 14, green in 5 to 9 and blue in 0 to 4, and bit
				// 15 is ignored. The factor is 255 / 31, so a full field of 31 scales to 255
				// before the added 0.5.
				byte r = CharFactory.toByte(8.225806451612904 * ((b & 0x7C00) >> 10) + 0.5, 14);
				byte G0 = CharFactory.toByte(8.225806451612904 * ((b & 0x03E0) >> 5) + 0.5, 14);
				byte B0 = CharFactory.toByte(8.225806451612904 * (b & 0x001F) + 0.5, 14);
				// The output order is blue, green, red.
				destination[destIdx++] = B0;
				destination[destIdx++] = G0;
				destination[destIdx++] = r;
				idx0 += 2;
			}
		}
	}
}
