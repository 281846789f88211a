/*
 * Adds the per-channel difference between two ARGB values into a table of running totals, with one
 * overload for a plain int array and one for a PixelSink.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;

public class ColorDeltas {
    /**
     * sums holds four ints per index: alpha, red, green and blue at idx * 4 to idx * 4 + 3, so idx
     * 2 uses slots 8 to 11. Equal values are skipped.
     */
    protected static void accumulateDifference(int oldValue, int newValue, int[] sums, int idx) {
        if (newValue == oldValue) return;
        sums[idx << 2] += ((newValue >> 24) & 0xff) - ((oldValue >> 24) & 0xff);
        sums[1 + (idx << 2)] += ((newValue >> 16) & 0xff) - ((oldValue >> 16) & 0xff);
        sums[2 + (idx << 2)] += ((newValue >> 8) & 0xff) - ((oldValue >> 8) & 0xff);
        sums[3 + (idx << 2)] += (newValue & 0xff) - (oldValue & 0xff);
    }

    /**
     * Uses the same layout and arithmetic as the array overload, but reads and writes through the
     * sink.
     */
    protected static void accumulateDifference(int oldValue, int newValue, PixelSink sums, int idx) {
        if (newValue == oldValue) return;
        sums.set(idx << 2, sums.get(idx << 2) + ((newValue >> 24) & 0xff) - ((oldValue >> 24) & 0xff));
        sums.set(1 + (idx << 2), sums.get(1 + (idx << 2)) + ((newValue >> 16) & 0xff) - ((oldValue >> 16) & 0xff));
        sums.set(2 + (idx << 2), sums.get(2 + (idx << 2)) + ((newValue >> 8) & 0xff) - ((oldValue >> 8) & 0xff));
        sums.set(3 + (idx << 2), sums.get(3 + (idx << 2)) + (newValue & 0xff) - (oldValue & 0xff));
    }
}
