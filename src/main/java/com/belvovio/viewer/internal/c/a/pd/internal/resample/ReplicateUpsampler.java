/*
 * Enlarges a component by whole-number ratios by copying samples. Each sample is repeated hRatio
 * times across, and each finished row is duplicated vRatio - 1 times below before the next input
 * row is read. The ratios are the maximum sampling factors divided by the low bytes of
 * getQuantIndex() and getPackedQuant(); a zero low byte throws ArithmeticException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resample;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;

class ReplicateUpsampler implements Upsampler {
	private final ComponentInfo component;
	private final int channel;
	private final int maxHorizontalSampling;
	private final int maxVerticalSampling;

	public ReplicateUpsampler(ComponentInfo component, int channel, int maxHorizontalSampling, int maxVerticalSampling) {
		this.component = component;
		this.channel = channel;
		this.maxHorizontalSampling = maxHorizontalSampling;
		this.maxVerticalSampling = maxVerticalSampling;
	}

	@Override
	public void upsample(byte[][][] block) {
		int hRatio = maxHorizontalSampling / (component.getQuantIndex() & 0x000000FF);
		int vRatio = maxVerticalSampling / (component.getPackedQuant() & 0x000000FF);
		// Output row width; input rows are read at this same spacing through yIndex.
		int stride = component.componentId * hRatio * JpegLimits.BitDepth;
		byte[] output = new byte[component.componentId
				* component.getQuantValue() * hRatio * vRatio
				* JpegLimits.BlockArea];
		int yIndex = 0;
		int yRow = 0;

		// With vRatio 2, input row 0 fills output row 0, which is copied to row 1; input row 1
		// then starts at output row 2.
		while (yRow < component.getQuantValue() * vRatio
				* JpegLimits.BitDepth) {
			int xIndex = 0;
			for (int xBlock = 0; xBlock < component.componentId
					* JpegLimits.BitDepth; xBlock++) {
				byte t = block[0][channel][yIndex * stride + xBlock];
				for (int k = hRatio; k > 0; k--) {
					output[yRow * stride + xIndex] = t;
					xIndex++;
				}
			}
			// Each copy moves the row just filled down one and yRow follows, so the copies cascade
			// down the block.
			if (vRatio > 1)
				for (int k = 1; k < vRatio; k++) {
					ArrayUtils.copy(output, yRow * stride, output, (yRow + 1)
							* stride, component.componentId
							* JpegLimits.BitDepth
							* hRatio);
					yRow++;
				}
			yIndex++;
			yRow++;
		}
		block[0][channel] = output;
	}
}
