/*
 * Doubles a byte sample buffer in both directions inside a buffer of the same size, expanding the
 * top-left quarter (halfStride lines of halfLineSamples samples) to fill it. Each input line
 * yields two output lines that weight it 3 against its upper or lower neighbour at 1. The same 3
 * to 1 mix is then applied across, for a total weight of 16.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;

class FancyUpsampler implements ByteResampler {

	private final ScanComponent component;
	private final int width;
	private final int height;

	public FancyUpsampler(ScanComponent component, int width, int height) {
		this.component = component;
		this.width = width;
		this.height = height;
	}

	// Doubles the data in both directions, blending each line with its upper or lower neighbour.
	@Override
	public final byte[] resample(byte[] sampleData, int lineSamples, int stride) {
		DiagnosticLog.check(lineSamples * stride == sampleData.length);

		int halfLineSamples = lineSamples >> 1;
		int halfStride = stride >> 1;
		int xOffset = 0;
		byte[] upsample = new byte[lineSamples * stride];
		int s0 = 0;
		int s1 = 0;
		int line = 0;

		for (int y = 0; y < halfStride; ++y) {
			for (int i = 0; i < 2; ++i) {
				s0 = y * lineSamples;
				if (i == 0) {
					s1 = (y == 0) ? (y * lineSamples) : ((y - 1) * lineSamples);
				} else {
					s1 = (y >= halfStride - 1) ? (y * lineSamples) : ((y + 1) * lineSamples);
				}

				// Output lines are written in order, two per input line.
				int u = line++ * lineSamples;

				int s0r = 3 * (sampleData[s0++] & 255) + (sampleData[s1++] & 255);
				int s0g = 3 * (sampleData[s0++] & 255) + (sampleData[s1++] & 255);
				// Edge samples use only the nearer sum: with every input 100, s0r = 400 and (1600
				// + 8) >> 4 = 100.
				upsample[u++] = (byte) ((4 * s0r + 8) >> 4);
				upsample[u++] = (byte) ((3 * s0r + s0g + 7) >> 4);

				int s0b = s0r;
				int s1b = s0g;

				for (xOffset = 0; xOffset < halfLineSamples - 2; ++xOffset) {
					int s2b = 3 * (sampleData[s0++] & 255) + (sampleData[s1++] & 255);
					upsample[u++] = (byte) ((3 * s1b + s0b + 8) >> 4);
					upsample[u++] = (byte) ((3 * s1b + s2b + 7) >> 4);
					s0b = s1b;
					s1b = s2b;
				}

				upsample[u++] = (byte) ((3 * s1b + s0b + 8) >> 4);
				upsample[u] = (byte) ((4 * s1b + 7) >> 4);
			}
		}

		return upsample;
	}
}
