/*
 * Keeps per-column channel sums over a band of rows and slides that band down an 8-bit ARGB raster
 * one row at a time, using ChartRootContext to apply each pixel change. The caller owns the sums
 * array, four ints per column, and reads differences out of it through accumulateDifference. Each
 * advance call moves the band one row, and once the band would pass the last row further calls
 * change nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;

public class IntColumnWindow {
    private final int[] sums;
    private final Rectangle2 bounds = new Rectangle2();
    private final Argb32Raster source;
    private final int radius;
    private final int stride;
    private int currentRow;

    /**
     * The bounds are copied, so later changes to the caller's rectangle do not affect the window;
     * the stride equals the width, so rows are read as packed without padding.
     */
    public IntColumnWindow(int[] sums, Rectangle2 bounds, Argb32Raster source, int radius) {
        this.sums = sums;
        this.source = source;
        this.radius = radius;

        bounds.copyTo(this.bounds);

        this.currentRow = 0;

        this.stride = bounds.getWidth();
    }

    /**
     * Moves the window down one row, adding the entering row and removing the leaving one from the column sums.
     */
    public final void advance() {
        // The entering row is currentRow + radius; once that reaches the height, e.g. currentRow 3
        // with radius 2 and height 5, calls return early and currentRow stops growing.
        if (this.currentRow + this.radius >= bounds.getHeight())
            return;

        int rowIdx = this.currentRow * stride;
        int rowWidth = bounds.getWidth();

        // For a plain IntArray the backing int[] is read directly instead of through getInt.
        if (source instanceof IntArray) {
            final int[] data = (int[]) source.getArray();

            for (int x = 0; x < rowWidth; x++) {
                int dataIdx = x + rowIdx;
                // Row currentRow leaves and row currentRow + radius enters, so if the sums start
                // as totals of rows 0 to radius-1, they keep holding radius consecutive rows.
                int newColorValue = data[dataIdx + radius * stride];
                int oldColorValue = data[dataIdx];
                ChartRootContext.accumulate(oldColorValue, newColorValue, sums, x);
            }
        } else {
            for (int x = 0; x < rowWidth; x++) {
                int dataIdx = x + rowIdx;
                ChartRootContext.accumulate(source.getInt(dataIdx), source.getInt(dataIdx + radius * stride), sums, x);
            }
        }

        this.currentRow++;
    }

    public final void accumulateDifference(int y0, int y1, int[][] pixel) {
        for (int i = 0; i < 4; i++) {
            // Entries y1*4+i and y0*4+i are channel i at two column positions of the sums; only
            // pixel[0] receives the difference.
            final int diff = sums[i + (y1 << 2)] - sums[i + (y0 << 2)];
            if (diff != 0)
                pixel[0][i] += diff;
        }
    }
}
