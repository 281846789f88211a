package com.belvovio.viewer.internal.c.a.a.c.color2;

public class Gray16ToGray8Converter extends PixelConverter {
	
	/**
	 * Writes every second byte of the whole source array to the start of the destination.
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
		// start, rows, samples and offsets are not used. destination must hold at least
		// (data.length + 1) / 2 bytes; for example, a five-byte source writes three bytes from
		// indices 0, 2 and 4.
		int v = 0;
		int idx0 = 0;
		while (idx0 < data.length) {
			destination[v] = data[idx0];
			
			++v;
			
			idx0 += 2;
		}
	}
}
