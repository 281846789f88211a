/*
 * Halves a square short grid in both directions by averaging 2x2 blocks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resample;

/**
 * 2x2 averaging downsampler with an alternating rounding bias.
 * 
 */
class FancyDownsampler2x2 implements Downsampler {
	@Override
	public short[][] downsample(short[][] input) {
		short[][] output = new short[input.length / 2][];

		int row = 0;
		for (int k = 0; k < input.length / 2; k++) {
			// The column count is also input.length / 2, so the input is taken to be square with
			// an even side.
			output[k] = new short[input.length / 2];

			int col = 1;
			int inputCol = 0;

			for (int i = 0; i < input.length / 2; i++) {
				// Adds a bias that alternates 1, 2, 1, ... along each row (col ^= 3 flips it)
				// before dividing by 4. Two blocks each summing to 46 give 47 >> 2 = 11 and then
				// 48 >> 2 = 12.
				output[k][i] = (short) ((input[row][inputCol]
						+ input[row][inputCol + 1]
						+ input[row + 1][inputCol]
						+ input[row + 1][inputCol + 1] + col) >> 2);
				col ^= 3;
				inputCol += 2;
			}
			row += 2;
		}

		return output;
	}
}
