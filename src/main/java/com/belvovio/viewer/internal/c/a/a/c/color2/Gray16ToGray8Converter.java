package com.belvovio.viewer.internal.c.a.a.c.color2;

public class Gray16ToGray8Converter extends PixelConverter {
	
	/**
	 * Writes the first byte of every two-byte sample of each requested row.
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
		// Each row starts lineSize bytes after the previous one and keeps the first byte of every
		// two-byte sample.
		for (int row = 0; row < sourceRows; row++) {
			int idx0 = start + this.lineSize * row;
			int v = destinationOffset + row * destinationBitmapWidth;
			for (int col = 0; col < samples; col++) {
				destination[v++] = data[idx0];
				idx0 += 2;
			}
		}
	}
}
