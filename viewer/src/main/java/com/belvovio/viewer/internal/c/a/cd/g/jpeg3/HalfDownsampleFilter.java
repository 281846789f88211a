/*
 * Halves each row in place: adjacent pairs are averaged into the row's first half with a rounding
 * bias alternating 0 and 1, leaving the second half unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

public class HalfDownsampleFilter implements ShortFilter {
	@Override
	public final void filter(short[] input, int startOffset, int totalPixels, int rowLength) {
		int rowCount = totalPixels / rowLength;
		int halfWidth = rowLength >> 1;

		int currentRowOffset = startOffset;

		while (rowCount > 0) {
			int carry = 0;
			int outIndex = 0;
			int inIndex = 0;

			while (outIndex < halfWidth) {
				int sum = input[currentRowOffset + inIndex] + input[currentRowOffset + inIndex + 1] + carry;
				// outIndex never passes inIndex, so no unread sample is overwritten.
				input[currentRowOffset + outIndex] = (short) (sum >> 1);

				carry ^= 1;
				outIndex++;
				inIndex += 2;
			}

			currentRowOffset += rowLength;
			rowCount--;
		}
	}
}
