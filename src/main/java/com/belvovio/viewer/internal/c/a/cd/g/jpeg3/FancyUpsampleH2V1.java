/*
 * Doubles rows horizontally: the first width/2 samples of each width-long row in data are spread
 * across the whole row of a new width * height array. Interior pairs weight one sample 3/4 and its
 * left or right neighbour 1/4, with rounding biases of +1 and +2 before the shift by 2. The two
 * edge samples are copied and blended once.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;

class FancyUpsampleH2V1 implements ByteTransform {
	private final FrameComponent component;
	private final int width;
	private final int height;

	public FancyUpsampleH2V1(FrameComponent component, int width, int height) {
		this.component = component;
		this.width = width;
		this.height = height;
	}

	@Override
	public byte[] transform(byte[] data, int width, int height) {
		Logger2.check(width * height == data.length);
		int outputWidth = width >> 1;
		int outputHeight = height;
		byte[] result = new byte[width * height];
		int destOffset = 0;
		int sourceOffset = 0;

		for (int y = 0; y < outputHeight; ++y) {
			for (int repeatRow = 0; repeatRow < 2; ++repeatRow) {
				int row = 0;
				if (repeatRow == 0) {
					row = y * width;
				} else {
					row = (y == outputHeight - 1) ? y * width : (y + 1) * width;
				}

				int srcIdx = row;
				int dstIdx = row;

				int firstSample = (data[srcIdx++] & 255);
				result[dstIdx++] = (byte) firstSample;
				// Example: samples 100 then 200 give outputs 100 and (300 + 200 + 2) >> 2 = 125.
				result[dstIdx++] = (byte) (((firstSample * 3) + (data[srcIdx] & 255) + 2) >> 2);

				for (int x = 0; x < outputWidth - 2; ++x) {
					int weighted = ((data[srcIdx++] & 255) * 3);
					result[dstIdx++] = (byte) ((weighted + (data[srcIdx - 2] & 255) + 1) >> 2);
					result[dstIdx++] = (byte) ((weighted + (data[srcIdx] & 255) + 2) >> 2);
				}

				int lastSample = (data[srcIdx] & 255);
				result[dstIdx++] = (byte) (((lastSample * 3) + (data[srcIdx - 1] & 255) + 1) >> 2);
				result[dstIdx] = (byte) lastSample;
			}
		}

		return result;
	}
}
