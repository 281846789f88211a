package com.belvovio.viewer.internal.c.a.i.internal.filters2;

/**
 * The utility class for int64 array with 4 values for RGB + Unused
 */
public class IntegralArray {
    private final long[] buffer;

    /**
     * Initializes a new instance of the IntegralArray class.
     *
     * @param buffer The array to use as storage
     */
    public IntegralArray(long[] buffer) {
        this.buffer = buffer;
    }

    /**
     * Adds changes to running sums
     */
    public final void accumulateDifference(int i, int j, long[][] rs) {
        // The buffer holds four longs per entry, at j * 4 + k. For example, j = 2 covers indices 8
        // to 11. Entry j minus entry i is added to rs[0] for each channel.
        for (int k = 0; k < 4; k++) {
            long diff = buffer[k + (j << 2)] - buffer[k + (i << 2)];
            if (diff != 0) {
                rs[0][k] += diff;
            }
        }
    }
}
