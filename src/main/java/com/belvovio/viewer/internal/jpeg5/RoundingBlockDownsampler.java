/*
 * Halves a square grid of samples in both directions, using the number of rows for both output
 * sizes, and makes each output sample the average of a 2x2 block with a bias that alternates along
 * each row.
 */
package com.belvovio.viewer.internal.jpeg5;

/**
 * Downsamples pixels by 2.
 */
public class RoundingBlockDownsampler implements ShortRowResampler {
    /**
     * Downsamples the pixels by 2.
     *
     * @param data Source pixels.
     * @return Pixels downsampled by 2.
     */
    @Override
    public short[][] resample(short[][] data) {
        short[][] imgData = new short[data.length / 2][];
        for (int i = 0, a = 0; i < data.length / 2; i++, a += 2) {
            imgData[i] = new short[data.length / 2];
            for (int j = 0, b = 0, alternativeRounding = 1; j < data.length / 2; j++, b += 2) {
                imgData[i][j] = (short) (
                        (data[a][b]
                                + data[a][b + 1]
                                + data[a + 1][b]
                                + data[a + 1][b + 1]
                                + alternativeRounding)
                                >> 2);
                // The XOR with 3 flips the bias between 1 and 2, starting at 1 on every row, so
                // halves round down and up in turn: a block sum of 6 gives (6+1)>>2 = 1, then
                // (6+2)>>2 = 2.
                alternativeRounding ^= 3;
            }
        }

        return imgData;
    }
}
