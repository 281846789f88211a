/*
 * Halves every row horizontally by averaging adjacent sample pairs, with a rounding bias that
 * alternates 0, 1, 0, 1 along each row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg5;

/**
 * The Class AverageDownsampler.
 */
class AverageDownsampler implements Downsampler {
    
    @Override
    public short[][] downsample(short[][] samples) {
        short[][] downsampled = new short[samples.length][];
        for (int x = 0; x < samples.length; x++) {
            downsampled[x] = new short[samples[x].length / 2];
            int rounding = 0;
            for (int y = 0; y < downsampled[x].length; y++) {
                // Addition binds before the shift: samples 3 and 4 give 7>>1 = 3 with bias 0, then
                // 8>>1 = 4 with bias 1.
                downsampled[x][y] = (short) (samples[x][2 * y] + samples[x][2 * y + 1] + rounding >> 1);
                rounding ^= 1;
            }
        }
        return downsampled;
    }
}
