package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Reverses the byte order of three-byte samples.
 */
public class RgbSwapConverter extends PixelConverter {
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
			// Each sample is exactly three bytes in and three out, with no padding skipped, and
			// offsetX is not applied.
			for (int v = 0, idx0 = index; v < samples; ++v) {
				byte red = data[idx0++];

				byte green = data[idx0++];

				byte blue = data[idx0++];

				destination[destIdx++] = blue;

				destination[destIdx++] = green;

				destination[destIdx++] = red;
			}
		}
	}
}
