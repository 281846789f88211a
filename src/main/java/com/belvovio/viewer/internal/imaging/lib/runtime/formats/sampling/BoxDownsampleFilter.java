/*
 * Shrinks a padded-stride sample grid by two in each direction in place, averaging every 2x2 block
 * into the top-left quarter of the array.
 */
package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

class BoxDownsampleFilter implements Downsampler {

    @Override
    public final void downsample(short[] sampleValues, int padded) {
        int rows = sampleValues.length / padded;
        int cols = padded >> 1;
        int hrows = rows >> 1;

        for (int j = 0, di2 = 0; j < rows; j++, di2 += padded) {
            for (int i = 0, si2 = 0; i < cols; i++, si2 += 2) {
                sampleValues[di2 + i] = (short) (sampleValues[di2 + si2] + sampleValues[di2 + si2 + 1]);
            }
        }

        for (int j = 0, di2 = 0, si2 = 0; j < hrows; j++, di2 += padded, si2 += padded << 1) {
            for (int i = 0; i < cols; i++) {
                // Each pair of row sums divided by four gives the truncated 2x2 mean; row j reads
                // rows 2j and 2j+1, which no earlier write has touched.
                sampleValues[di2 + i] = (short) ((sampleValues[si2 + i] + sampleValues[si2 + padded + i]) >> 2);
            }
        }
    }
}
