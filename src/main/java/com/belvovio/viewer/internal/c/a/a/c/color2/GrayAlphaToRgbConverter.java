package com.belvovio.viewer.internal.c.a.a.c.color2;

public class GrayAlphaToRgbConverter extends PixelConverter {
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
			// Each sample reads a gray byte and an alpha byte and writes three bytes. offsetX is
			// not applied.
			for (int v = 0, idx0 = index; v < samples; ++v) {
				byte by = data[idx0++];

				// skip the alpha byte
				idx0++;

				// Gray is copied to all three channels unchanged, without weighting by alpha.
				destination[destIdx++] = by;
				destination[destIdx++] = by;
				destination[destIdx++] = by;
			}
		}
	}
}
