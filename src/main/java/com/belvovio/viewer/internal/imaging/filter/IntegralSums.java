/*
 * Holds four ints per index, and accumulateDifference adds the per-channel difference between the
 * entries at lastInd and firstInd into actual[0] in place.
 */
package com.belvovio.viewer.internal.imaging.filter;

public class IntegralSums extends PixelDifferenceAccumulator {
    private final int[] sums;

    public IntegralSums(int[] data) {
        this.sums = data;
    }

    public final void accumulateDifference(int firstInd, int lastInd, int[][] actual) {
        for (int i = 0; i < 4; i++) {
            int value = this.sums[(lastInd << 2) + i] - this.sums[(firstInd << 2) + i];
            actual[0][i] = actual[0][i] + value;
        }
    }
}
