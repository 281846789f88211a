/*
 * Doubles a component in both directions. Output rows 2y and 2y + 1 blend source row y 3:1 with
 * the row above and with the row below, clamped at the edges. Each resulting column sum is then
 * blended 3:1 with its left or right neighbour, giving weights out of 16. Source rows are read at
 * a stride of width, using their first width/2 samples, while three column sums slide along each
 * row.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;

class FancyUpsampleH2V2 implements ByteTransform {
	private final FrameComponent component;
	private final int width;
	private final int height;

	public FancyUpsampleH2V2(FrameComponent component, int width, int height) {
		this.component = component;
		this.width = width;
		this.height = height;
	}

	@Override
	public byte[] transform(byte[] data, int width, int height) {
		int halfWidth = width >> 1;
		int halfHeight = height >> 1;
		byte[] result = new byte[width * height];

		int destRow = 0;
		int sourceRow = 0;

		for (int y = 0; y < halfHeight; ++y) {
			for (int r = 0; r < 2; ++r) {
				int currentSourceRow = y * width;

				if (r == 0) {
					// Previous row
					sourceRow = y == 0 ? 0 : (y - 1) * width;
				} else {
					// Next row
					sourceRow = y == halfHeight - 1 ? y * width : (y + 1) * width;
				}

				// First output row offset
				int firstOutRow = destRow++ * width;

				int aboveSample = data[currentSourceRow++] & 255;
				// currentSourceRow gives the 3/4-weight sample and sourceRow the 1/4 neighbour; at
				// y = 0 the row above is row 0 itself.
				int belowSample = data[sourceRow++] & 255;

				// Weighted pixel sum for left side
				int leftWeight = 3 * aboveSample + belowSample;

				int aboveSample2 = data[currentSourceRow++] & 255;
				int belowSample2 = data[sourceRow++] & 255;

				int rightWeight = 3 * aboveSample2 + belowSample2;

				// Write first two pixels blended from left and right
				result[firstOutRow++] = (byte) ((leftWeight * 4 + 8) >> 4);
				// Example: with both weights at 500 this is (1500 + 500 + 7) >> 4 = 125; the
				// biases alternate between +8 and +7.
				result[firstOutRow++] = (byte) ((leftWeight * 3 + rightWeight + 7) >> 4);

				// Slide the window as we iterate over the remaining pixels
				for (int x = 0; x < halfWidth - 2; ++x) {
					int sample1 = data[currentSourceRow++] & 255;
					int sample2 = data[sourceRow++] & 255;

					int newWeight = 3 * sample1 + sample2;

					result[firstOutRow++] = (byte) ((rightWeight * 3 + leftWeight + 8) >> 4);
					result[firstOutRow++] = (byte) ((rightWeight * 3 + newWeight + 7) >> 4);

					leftWeight = rightWeight;
					rightWeight = newWeight;
				}

				// Final two samples
				result[firstOutRow++] = (byte) ((rightWeight * 3 + leftWeight + 8) >> 4);
				result[firstOutRow] = (byte) ((rightWeight * 4 + 7) >> 4);
			}
		}

		return result;
	}
}
