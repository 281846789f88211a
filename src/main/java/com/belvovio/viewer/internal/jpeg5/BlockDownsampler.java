package com.belvovio.viewer.internal.jpeg5;

/**
 * Downsamples pixels by 2.
 */
public class BlockDownsampler implements ShortRowResampler {
    /// <summary>
    /// Downsamples the pixels by 2.
    /// </summary>
    /// <param name="data">Source pixels.</param>
    /// <returns>Pixels downsampled by 2.</returns>
    @Override
    public short[][] resample(short[][] data) {
        // The input is assumed square. An odd last row or column is dropped.
        short[][] imgData = new short[data.length / 2][];
        for (int i = 0, a = 0; i < data.length / 2; i++, a += 2) {
            imgData[i] = new short[data.length / 2];

            for (int j = 0, b = 0; j < data.length / 2; j++, b += 2) {
                // This is a truncating mean with no bias: 1+2+2+2 = 7 gives 1.
                imgData[i][j] = (short)((data[a][b] + data[a][b + 1] + data[a + 1][b] + data[a + 1][b + 1]) >> 2);
            }
        }
        return imgData;
    }
}
