/*
 * Halves a block of samples in both directions by averaging each 2x2 square, with a rounding bias
 * that alternates between 1 and 2 along each output row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg5;

/**
 * The Class RoundingDownsampler.
 */
class RoundingDownsampler implements Downsampler {
    
    @Override
    public short[][] downsample(short[][] samples) {
        short[][] downsampled = new short[samples.length / 2][];
        int i = 0;
        for (int x = 0; x < samples.length / 2; x++) {
            downsampled[x] = new short[samples.length / 2];
            int rounding = 1;
            int j = 0;
            for (int y = 0; y < samples.length / 2; y++) {
                downsampled[x][y] = (short) (samples[i][j] + samples[i][j + 1] + samples[i + 1][j] + samples[i + 1][j + 1] + rounding >> 2);
                // XOR with 3 flips 1 to 2 and back, and the bias restarts at 1 on each row.
                // Example: a sum of 10 gives 11>>2 = 2, then 12>>2 = 3.
                rounding ^= 3;
                j += 2;
            }
            i += 2;
        }
        return downsampled;
    }
}
