/*
 * Adds channel-by-channel differences between two ARGB pixels into bins of four ints per index,
 * held either in an int array or behind a PixelAccessor.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.core.api.ps.internal.buffer.PixelAccessor;

public class PixelDifferenceAccumulator {
    /**
     * Bins 4*index to 4*index+3 take alpha, red, green and blue, and each difference lies in
     * -255..255. For example, src 0xFF102030 and tgt 0xFF153020 add 0, 5, 16 and -16.
     */
    protected static void accumulateDifference(int src, int tgt, int[] histogramBins, int index) {

        // Equal pixels contribute nothing, so they are skipped.
        if (tgt == src) return;
        histogramBins[index << 2] += ((tgt >> 24) & 0xFF) - ((src >> 24) & 0xFF);
        histogramBins[1 + (index << 2)] += ((tgt >> 16) & 0xFF) - ((src >> 16) & 0xFF);
        histogramBins[2 + (index << 2)] += ((tgt >> 8) & 0xFF) - ((src >> 8) & 0xFF);
        histogramBins[3 + (index << 2)] += (tgt & 0xFF) - (src & 0xFF);
    }

    /**
     * Same arithmetic as accumulateDifference, with each bin read and written through the
     * accessor.
     */
    protected static void accumulateBufferDifference(int src, int tgt, PixelAccessor histogramBins, int index) {

        if (tgt == src) return;
        histogramBins.setInt(index << 2, histogramBins.getInt(index << 2) + (((tgt >> 24) & 0xFF) - ((src >> 24) & 0xFF)));
        histogramBins.setInt(1 + (index << 2), histogramBins.getInt(1 + (index << 2)) + (((tgt >> 16) & 0xFF) - ((src >> 16) & 0xFF)));
        histogramBins.setInt(2 + (index << 2), histogramBins.getInt(2 + (index << 2)) + (((tgt >> 8) & 0xFF) - ((src >> 8) & 0xFF)));
        histogramBins.setInt(3 + (index << 2), histogramBins.getInt(3 + (index << 2)) + ((tgt & 0xFF) - (src & 0xFF)));
    }
}
