/*
 * Doubles component samples in both directions. Each input line yields two output rows that mix it
 * at weight 3 with the line above at weight 1, and the same 3 to 1 mix is then applied across. An
 * input line is the first marker * 8 bytes of a row twice that long.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

import com.belvovio.viewer.internal.jpeg10.ScanComponent;

class FancyVerticalUpsampler implements ByteResampler {

	private final ScanComponent component;
	private final int factor;

	public FancyVerticalUpsampler(ScanComponent component, int factor) {
		this.component = component;
		this.factor = factor;
	}

	@Override
	public final byte[] resample(byte[] sampleData, int lineSamples, int stride) {

		int packedStride = (component.marker * 8) * 2;
		// yFactor is the row count; example: marker 1 gives rows of 16 bytes, so 64 bytes hold 4
		// rows.
		int yFactor = sampleData.length / packedStride;

		byte[] upsampleData = new byte[packedStride * yFactor];
		int y = 0;
		int row = 0;
		// Single-slot holder so the helper can write into the output array.
		byte[][] rows = { upsampleData };

		// The first line has no line above, so it is blended with itself.
		upsampleRows(sampleData, y, y, packedStride, rows, row);

		upsampleData = rows[0];
		y++;
		row += 2;

		while (row < yFactor) {
			rows[0] = upsampleData;
			upsampleRows(sampleData, y, y - 1, packedStride, rows, row);
			upsampleData = rows[0];
			row += 2;
			y++;
		}

		return upsampleData;
	}

	// Writes two output rows, or one when only one is left, each blending the line with its
	// neighbour line.
	private void upsampleRows(byte[] baseLine, int line, int neighbor, int packedStride, byte[][] upRows, int row) {
		// Stops early when the next output row would run past the buffer, as with an odd row
		// count.
		for (int i = 0; i < 2 && (row + 1) * packedStride <= upRows[0].length; ++i) {
			int cu = 0;
			int column = 0;

			int l = 3 * (baseLine[line * packedStride + column] & 255) + (baseLine[neighbor * packedStride + column] & 255);
			int ln = 3 * (baseLine[line * packedStride + column + 1] & 255) + (baseLine[neighbor * packedStride + column + 1] & 255);
			column += 2;

			upRows[0][packedStride * row + cu] = (byte) ((4 * l + 8) >> 4);
			cu++;
			upRows[0][packedStride * row + cu] = (byte) ((3 * l + ln + 7) >> 4);
			cu++;

			int prevl = l;
			int nextl = ln;

			for (int x = 1; x < (component.marker * 8) - 1; ++x) {
				int value = 3 * (baseLine[line * packedStride + column] & 255) + (baseLine[neighbor * packedStride + column] & 255);
				column++;
				upRows[0][packedStride * row + cu] = (byte) ((3 * nextl + prevl + 8) >> 4);
				cu++;
				upRows[0][packedStride * row + cu] = (byte) ((3 * nextl + value + 7) >> 4);
				cu++;

				prevl = nextl;
				nextl = value;
			}

			upRows[0][packedStride * row + cu] = (byte) ((3 * nextl + prevl + 8) >> 4);
			cu++;
			upRows[0][packedStride * row + cu] = (byte) ((4 * nextl + 7) >> 4);

			row++;
		}
	}
}
