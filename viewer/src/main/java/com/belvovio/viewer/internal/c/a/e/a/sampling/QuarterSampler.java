/*
 * Halves both dimensions by averaging each 2x2 square of samples, truncating the result. The
 * output row length is taken from half the row count, so the input is treated as square.
 */
package com.belvovio.viewer.internal.c.a.e.a.sampling;

class QuarterSampler implements Resampler {
    /// <summary>
    /// Resamples the specified image.
    /// </summary>
    /// <param name="samples">The samples.</param>
    /// <returns>The resampled image.</returns>

    @Override
    public short[][] resample(short[][] samples) {
        short[][] returnArray = new short[samples.length / 2][];

        // y is the output row and x the first of its two source rows, always 2y.
        for (int y = 0, x = 0; y < samples.length / 2; y++, x += 2) {
            returnArray[y] = new short[samples.length / 2];

            for (int x2 = 0, z2 = 0; x2 < samples.length / 2; x2++, z2 += 2) {
                // Addition happens before the shift, so 1+2+2+2=7 gives 7>>2=1.
                returnArray[y][x2] = (short) (samples[x][z2]
                        + samples[x][z2 + 1]
                        + samples[x + 1][z2]
                        + samples[x + 1][z2 + 1] >> 2);
            }
        }

        return returnArray;
    }
}
