/*
 * Holds per-row channel totals, four ints per row, and adds the change between two rows' totals
 * into a caller's four-channel window.
 */
package com.belvovio.viewer.internal.c.a.cd.g.blur;

public class SumTable extends Accumulator {

    private final int[] sums;

    public SumTable(int[] sums) {
        this.sums = sums;
    }

    public final void addRange(int previousRow, int nextRow, int[][] sumWindow) {
        // Modifies the passed window
        for (int i = 0; i < 4; i++) {
            int delta = sums[i + (nextRow << 2)] - sums[i + (previousRow << 2)];
            // Unlike SlidingWindow, this adds zero deltas too, which leaves the window unchanged.
            sumWindow[0][i] += delta;
        }
    }
}
