/*
 * Doubles the width of each line's data within a buffer of the same size. The first half of every
 * input line is stretched to fill the whole output line, and each new sample mixes its nearer
 * source sample at weight 3 with the farther one at weight 1.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;

class FancyHorizontalUpsampler implements ByteResampler {

	private final ScanComponent component;
	private final int width;
	private final int height;

	public FancyHorizontalUpsampler(ScanComponent component, int width, int height) {
		this.component = component;
		this.width = width;
		this.height = height;
	}

	// Doubles each line horizontally, weighting the nearer sample by 3 and the farther by 1.
	@Override
	public final byte[] resample(byte[] sampleData, int lineSamples, int stride) {
		DiagnosticLog.check(lineSamples * stride == sampleData.length);

		int halfLineSamples = lineSamples >> 1;
		int xOffset = 0;
		byte[] upsampleData = new byte[lineSamples * stride];
		int s0index = 0;

		for (int y = 0; y < stride; ++y) {
			for (int i = 0; i < 2; ++i) {
				if (i == 0) {
					s0index = y * lineSamples;
				} else {
					// The second pass fills line y + 1 from its own input; on the last line it
					// refills line y.
					s0index = (y >= stride - 1) ? (y * lineSamples) : ((y + 1) * lineSamples);
				}

				int u = s0index;
				int first = sampleData[s0index++] & 255;

				upsampleData[u++] = (byte) first;
				// Example: first 100, next 200 gives (300 + 200 + 2) >> 2 = 125.
				upsampleData[u++] = (byte) ((3 * first + (sampleData[s0index] & 255) + 2) >> 2);

				// Reads up to input index halfLineSamples - 1; the first and last output pairs are
				// written outside the loop.
				for (xOffset = 0; xOffset < halfLineSamples - 2; ++xOffset) {
					int s0 = 3 * (sampleData[s0index++] & 255);
					upsampleData[u++] = (byte) ((s0 + (sampleData[s0index - 2] & 255) + 1) >> 2);
					upsampleData[u++] = (byte) ((s0 + (sampleData[s0index] & 255) + 2) >> 2);
				}

				int last = sampleData[s0index] & 255;
				upsampleData[u++] = (byte) ((3 * last + (sampleData[s0index - 1] & 255) + 1) >> 2);
				upsampleData[u] = (byte) last;
			}
		}

		return upsampleData;
	}
}
