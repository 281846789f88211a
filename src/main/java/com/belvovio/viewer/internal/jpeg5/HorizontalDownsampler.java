/*
 * Halves the width of every row by averaging adjacent pairs of samples into new arrays; the input
 * is only read.
 */
package com.belvovio.viewer.internal.jpeg5;

public class HorizontalDownsampler implements ShortRowResampler {

    @Override
    public short[][] resample(short[][] samples) {
        short[][] halved = new short[samples.length][];

        for (int i = 0; i < samples.length; i++) {
            halved[i] = new short[samples[i].length / 2];
            int source = 0;
            int bias = 0;
            int j = 0;

            for (; j < halved[i].length; source += 2) {
                // bias alternates between 0 and 1, so halfway sums round down and then up: two
                // pairs of (1, 2) give 1 and then 2. An odd trailing sample is dropped.
                halved[i][j] = (short) (samples[i][source] + samples[i][source + 1] + bias >> 1);
                bias ^= 1;
                ++j;
            }
        }

        return halved;
    }
}
