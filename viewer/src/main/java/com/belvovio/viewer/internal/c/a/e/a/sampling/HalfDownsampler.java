/*
 * Halves each row's width by averaging adjacent sample pairs, alternating the rounding so that
 * halves are not always rounded down.
 */
package com.belvovio.viewer.internal.c.a.e.a.sampling;

class HalfDownsampler implements Resampler {
    /// <summary>
    /// Resamples the specified image.
    /// </summary>
    /// <param name="samples">The samples.</param>
    /// <returns>The resampled image.</returns>

    @Override
    public short[][] resample(short[][] samples) {
        short[][] returnArray = new short[samples.length][];

        for (int y = 0; y < samples.length; y++) {
            // With an odd width, the last sample of the row is dropped.
            returnArray[y] = new short[(samples[y].length / 2)];

            // The bias restarts at 0 for each row and alternates 0, 1. For example, the pair 3 and
            // 4 gives (7+0)>>1=3, and the next pair 3 and 4 gives (7+1)>>1=4.
            int bias = 0;

            for (int x = 0; x < returnArray[y].length; x++) {
                returnArray[y][x] = (short) (samples[y][2 * x] + samples[y][2 * x + 1] + bias >> 1);
                bias ^= 1;
            }
        }

        return returnArray;
    }
}
