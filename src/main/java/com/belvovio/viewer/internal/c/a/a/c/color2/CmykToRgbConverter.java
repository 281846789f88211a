package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class CmykToRgbConverter extends PixelConverter {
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
			for (int v = 0, idx0 = index; v < samples; ++v) {
				// Each sample reads four source bytes, and only the first three are used.
				int idx = idx0++;
				byte bc = data[idx];

				idx = idx0++;
				byte bm = data[idx];

				idx = idx0++;
				byte by = data[idx];

				// Skips the fourth source byte.
				++idx0;

				
				double c = 1 - ((bc & 0xff) / 255.0);
				double m = 1 - ((bm & 0xff) / 255.0);
				double y = 1 - ((by & 0xff) / 255.0);

				// k is the smallest inverted channel, capped at 1.
				double k = DoubleMath.min(DoubleMath.min(DoubleMath.min(1.0, c), m), y);
				// k near 1 means all three bytes are zero. The channels are zeroed instead of
				// dividing by 1 - k close to zero.
				if (DoubleMath.abs(k - 1) < 0.001) {
					c=0;
					m=0;
					y=0;
				} else {
					c = (c - k) / (1 - k);
					m = (m - k) / (1 - k);
					y = (y - k) / (1 - k);
				}

				// For example, bytes (0, 0, 0) write 0, 0, 0, 255, and bytes (255, 255, 255) write
				// 0, 0, 0, 0.
				byte x = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * c)), 14);
				byte y0 = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * m)), 14);
				byte z = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * y)), 14);

				destination[destIdx++] = x;

				destination[destIdx++] = y0;

				destination[destIdx++] = z;

				// The fourth byte is 255 * k, clamped to 0..255.
				destination[destIdx++] = CharFactory
						.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * k)), 14);
			}
		}
	}

}
