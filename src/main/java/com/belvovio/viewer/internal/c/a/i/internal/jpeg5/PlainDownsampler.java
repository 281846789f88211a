/*
 * Halves a block of samples in both directions, each output being the truncated mean of a 2x2
 * input square.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg5;

/**
 * The Class PlainDownsampler.
 */
class PlainDownsampler implements Downsampler {
    
    @Override
    public short[][] downsample(short[][] samples) {
        short[][] downsampled = new short[samples.length / 2][];
        int i = 0;
        for (int x = 0; x < samples.length / 2; x++) {
            downsampled[x] = new short[samples.length / 2];
            int j = 0;
            for (int y = 0; y < samples.length / 2; y++) {
                // Example: 1, 2, 3 and 4 sum to 10, and 10>>2 = 2, so the mean rounds down.
                downsampled[x][y] = (short) (samples[i][j] + samples[i][j + 1] + samples[i + 1][j] + samples[i + 1][j + 1] >> 2);
                j += 2;
            }
            i += 2;
        }
        return downsampled;
    }
}
