/*
 * Maintains per-column channel totals over a band of radius rows that moves down one row per
 * advanceRow call. It also adds the difference between two columns' totals into a caller's
 * four-channel accumulator. The sums array is shared with its creator; BoxBlurFilter fills it with
 * the first band before constructing this.
 */
package com.belvovio.viewer.internal.c.a.cd.g.blur;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.flatarray.IntArray;

public class SlidingWindow extends Accumulator {

    private final int stride;
    private final int radius;
    private final IntBuffer source;
    /**
     * Four ints per column, one per channel, taken from bits 24, 16, 8 and 0; column c occupies
     * indexes 4c to 4c+3.
     */
    private final int[] sums;
    private final Rectangle2 bounds = new Rectangle2();
    private int row;

    public SlidingWindow(int[] sums, Rectangle2 rect, IntBuffer buffer, int radius) {
        this.sums = sums;
        source = buffer;
        this.radius = radius;
        rect.copyTo(bounds);
        row = 0;
        stride = rect.getWidth();
    }

    public final void advanceRow() {
        int nRow = row + radius;

        // The band stops once its next bottom row would fall outside the bounds. With height 5 and
        // radius 2, three calls move row from 0 to 3, and any later call does nothing.
        if (nRow >= bounds.getHeight())   // out of data, stop execution
            return;

        int offset = row * stride;

        final int width = bounds.getWidth();

        // Cache the backing array
        if (source instanceof IntArray) {    // Most common type
            // Reading the backing array directly avoids one get call per pixel. Both paths
            // subtract the pixel in the band's top row and add the pixel radius rows below it.
            int[] base = (int[]) source.array();
            for (int col = 0; col < width; col++) {
                final int index = col + offset;
                int old = base[index];
                int newPixel = base[index + radius * stride];

                accumulateDelta(old, newPixel, sums, col);
            }
        } else {                           // Handle all other source types
            for (int col = 0; col < width; col++) {
                final int index = col + offset;
                int old = source.get(index);
                int newPixel = source.get(index + radius * stride);

                accumulateDelta(old, newPixel, sums, col);
            }
        }

        row++;
    }

    public final void addRange(int previousColumn, int nextColumn, int[][] protector) {
        // Modifies the protected window

        for (int i = 0; i < 4; i++) {
            // Shifting by 2 multiplies by four, so previousColumn 0 and nextColumn 3 compare
            // indexes 0 to 3 with indexes 12 to 15.
            int delta = sums[i + (nextColumn << 2)] - sums[i + (previousColumn << 2)];
            if (delta != 0)
                protector[0][i] += delta;
        }
    }
}
