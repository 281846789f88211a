/*
 * Halves each row's length by averaging adjacent pairs, with a rounding bias alternating 0, 1
 * along the row; an odd final sample is dropped. Two pairs of 3, 4 give 3 and then 4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resample;

class HorizontalDownsampler2x implements Downsampler {
	@Override
	public short[][] downsample(short[][] input) {
		short[][] output = new short[input.length][];

		for (int k = 0; k < input.length; k++) {
			output[k] = new short[input[k].length / 2];
			int row = 0;
			for (int i = 0; i < output[k].length; i++) {
				output[k][i] = (short) ((input[k][2 * i] + input[k][2 * i + 1] + row) >> 1);
				row ^= 1;
			}
		}
		return output;
	}
}
