/*
 * Doubles a component's samples both across and down, then writes the result over
 * block[0][channel]. upsample walks the input rows top to bottom and calls fancyRow once per row,
 * each call filling two output rows. Samples are blended 3:1 with the row above (the first row
 * with itself) and then 3:1 with their horizontal neighbours. Output row width and input row
 * spacing share one stride, componentId * BitDepth * 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resample;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;

/**
 * Upsamples a component by 2 in both directions with 3:1 weighted interpolation.
 * 
 */
class FancyUpsampler2x2 implements Upsampler {
	private final ComponentInfo component;
	private final int           channel;

	public FancyUpsampler2x2(ComponentInfo component, int channel) {
		this.component = component;
		this.channel = channel;

	}

	@Override
	public void upsample(byte[][][] block) {
		byte[] output = new byte[component.componentId
				* JpegLimits.BitDepth * 2 * component.getQuantValue()
				* JpegLimits.BitDepth * 2];
		int row = 0;
		int yIndex = 0;
		final int stride = component.componentId
				* JpegLimits.BitDepth * 2;

		// fancyRow writes through output[0], so this one-element array carries the buffer in and
		// out.
		byte[][] buffer = new byte[][] { output };
		// The first input row has no row above it, so it is passed as its own neighbour; output
		// rows 0 and 1 are written.
		fancyRow(block[0], row, row, stride, buffer, yIndex);
		output = buffer[0];
		row++;
		yIndex += 2;

		// Each later input row pairs with the previous one; yIndex, the next output row, advances
		// by 2 per input row.
		while (yIndex < component.getQuantValue()
				* JpegLimits.BitDepth * 2) {
			buffer[0] = output;
			fancyRow(block[0], row, row - 1, stride, buffer, yIndex);
			output = buffer[0];
			yIndex += 2;
			row++;
		}

		block[0][channel] = output;
	}

	/**
	 * Vertical sums are 3 * this row + the lookback row, at most 4 * 255. Outputs weight these
	 * sums 3:1 horizontally and divide by 16, with rounding offsets alternating 8 and 7. A flat
	 * area of 100 gives sums of 400 and outputs of (400 * 4 + 8) >> 4 = 100.
	 */
	private void fancyRow(byte[][] input, int row, int inputLookback, int stride, byte[][] output, int outRow) {
		for (int k = 0; k < 2; ++k) {
			int xIndex = 0;
			int outCol = 0;

			int pixelCurrent = 3
					* (input[channel][row * stride + xIndex] & 0xFF)
					+ (input[channel][inputLookback * stride + xIndex] & 0xFF);
			int pixelLast = 3
					* (input[channel][row * stride + xIndex + 1] & 0xFF)
					+ (input[channel][inputLookback * stride + xIndex + 1] & 0xFF);
			xIndex += 2;
			output[0][stride * outRow + outCol] = (byte) ((pixelCurrent * 4 + 8) >> 4);
			outCol++;
			output[0][stride * outRow + outCol] = (byte) ((pixelCurrent * 3
					+ pixelLast + 7) >> 4);
			outCol++;

			int pixelCurrent1 = pixelCurrent;
			int pixelCurrent2 = pixelLast;

			// Runs componentId * BitDepth - 2 times with two outputs each; with two more at each
			// edge, a row gets exactly stride values.
			for (int j = 1; j < 1 * component.componentId
					* JpegLimits.BitDepth - 1; ++j) {
				int pixelNext = 3
						* (input[channel][row * stride + xIndex] & 0xFF)
						+ (input[channel][inputLookback * stride + xIndex] & 0xFF);
				xIndex++;
				output[0][stride * outRow + outCol] = (byte) ((pixelCurrent2
						* 3 + pixelCurrent1 + 8) >> 4);
				outCol++;
				output[0][stride * outRow + outCol] = (byte) ((pixelCurrent2
						* 3 + pixelNext + 7) >> 4);
				outCol++;
				pixelCurrent1 = pixelCurrent2;
				pixelCurrent2 = pixelNext;
			}

			output[0][stride * outRow + outCol] = (byte) ((pixelCurrent2
					* 3 + pixelCurrent1 + 8) >> 4);
			outCol++;
			// The right edge mirrors the left: the last sum alone, scaled by 4 / 16.
			output[0][stride * outRow + outCol] = (byte) ((pixelCurrent2 * 4 + 7) >> 4);
			outRow++; // next row
		}
	}
}
