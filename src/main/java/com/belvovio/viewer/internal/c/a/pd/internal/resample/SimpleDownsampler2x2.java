/*
 * Halves a square short grid in both directions by plainly averaging 2x2 blocks and truncating the
 * division; each block summing to 46 gives 11.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resample;

class SimpleDownsampler2x2 implements Downsampler {
	@Override
	public short[][] downsample(short[][] input) {
		short[][] output = new short[input.length / 2][];
		int row = 0;
		for(int k = 0; k < input.length / 2; k++) {
			// Width as well as height is input.length / 2, so the input is taken to be square.
			output[k] = new short[input.length / 2];

			int inputCol = 0;
			for(int i = 0; i < input.length / 2; i++) {
				output[k][i] = (short)((input[row][inputCol]
					+ input[row][inputCol + 1] +
					input[row + 1][inputCol] +
					input[row + 1][inputCol + 1]) >> 2);
				inputCol += 2;
			}
			row += 2;
		}
		return output;
	}
}
