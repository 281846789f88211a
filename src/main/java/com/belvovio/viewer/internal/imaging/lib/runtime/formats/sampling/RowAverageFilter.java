/*
 * Halves each padded row in place, averaging adjacent sample pairs into its left half.
 */
package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

class RowAverageFilter implements Downsampler {

    @Override
    public final void downsample(short[] sampleValues, int padded) {
        final int rows = sampleValues.length / padded;
        final int cols = padded >> 1;
        for (int j = 0, di = 0; j < rows; j++, di += padded) {
            int rnd = 0;
            // The rounding bias alternates between 0 and 1 per pair, so the pairs 3,4 then 3,4
            // give 3 then 4.
            for (int i = 0, si = 0; i < cols; i++, rnd ^= 0x1, si += 2) {
                sampleValues[di + i] = (short) ((sampleValues[di + si] + sampleValues[di + si + 1] + rnd) >> 1);
            }
        }
    }
}
