/*
 * Doubles the width of each line within a buffer of the same size by writing every sample of the
 * line's first half twice.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

import com.belvovio.viewer.internal.jpeg10.ScanComponent;

class HorizontalReplicator implements ByteResampler {

	private final ScanComponent component;
	private final int factor;

	public HorizontalReplicator(ScanComponent component, int factor) {
		this.component = component;
		this.factor = factor;
	}

	@Override
	public final byte[] resample(byte[] sampleData, int lineSamples, int stride) {

		byte[] replicateData = new byte[lineSamples * stride];

		int s0index, rIndex;
		byte value;

		for (int y = 0; y < stride; ++y) {
			int xOffset = 0;
			s0index = y * lineSamples;

			// With odd lineSamples the last byte of each output line stays 0.
			for (int i = 0; i < (lineSamples >> 1); ++i) {
				value = sampleData[s0index + i];
				rIndex = s0index + xOffset;
				replicateData[rIndex] = value;
				replicateData[rIndex + 1] = value;
				xOffset += 2;
			}
		}

		return replicateData;
	}
}
