/*
 * Doubles a component's width by repeating each sample twice, keeps the row count, and replaces
 * block[0][channel] with the wider buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resample;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;

class HorizontalUpsampler2x implements Upsampler {

	private final ComponentInfo component;
	private final int channel;

	public HorizontalUpsampler2x(ComponentInfo component, int channel) {
		this.component = component;
		this.channel = channel;
	}

	@Override
	public void upsample(byte[][][] block) {
		byte[] output = new byte[component.componentId
				* JpegLimits.BitDepth * 2 * component.getQuantValue()
				* JpegLimits.BitDepth];
		int yIndex = 0;
		int yRow = 0;
		// stride is the output row width, and input rows are read at the same spacing, so yIndex *
		// stride addresses input row yIndex.
		final int stride = component.componentId
				* JpegLimits.BitDepth * 2;

		while (yRow < component.getQuantValue()
				* JpegLimits.BitDepth) {
			int xIndex = 0;

			// Each of the componentId * BitDepth input samples becomes two equal output bytes: 5,
			// 9 becomes 5, 5, 9, 9.
			for (int xBlock = 0; xBlock < component.componentId
					* JpegLimits.BitDepth; xBlock++) {
				byte t = block[0][channel][stride
						* yIndex + xBlock];

				output[yRow * stride + xIndex] = t;
				output[yRow * stride + xIndex + 1] = t;

				xIndex += 2;
			}

			yIndex++;
			yRow++;
		}

		block[0][channel] = output;
	}
}
