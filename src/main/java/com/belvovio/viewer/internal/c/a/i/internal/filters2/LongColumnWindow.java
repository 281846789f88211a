/*
 * The 16-bit counterpart of the int column window. It holds per-column sums of long ARGB channels
 * over a band of rows and slides the band down one row per advance call, removing row currentRow
 * and adding row currentRow + radius through ChartRootContext. The caller supplies and reads the
 * sums, and once the entering row would lie past the height, advance becomes a no-op.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;

public class LongColumnWindow {
    private final long[] sums;
    private final Rectangle2 bounds = new Rectangle2();
    private final Argb64Raster source;
    private final int radius;
    private final int stride;
    private int currentRow;

    public LongColumnWindow(long[] sums, Rectangle2 bounds, Argb64Raster source, int radius) {
        this.sums = sums;
        this.source = source;
        this.radius = radius;

        bounds.copyTo(this.bounds);

        this.currentRow = 0;

        stride = bounds.getWidth();
    }

    /**
     * Moves the window down one row, adding the entering row and removing the leaving one from the column sums.
     */
    public final void advance() {
        // E.g. with height 5 and radius 2, rows enter for currentRow 0, 1 and 2, and later calls
        // leave everything unchanged.
        if (currentRow + radius >= bounds.getHeight())
            return;

        int rowIdx = currentRow * stride;
        int rowWidth = bounds.getWidth();

        for (int x = 0; x < rowWidth; x++) {
            int dataIdx = x + rowIdx;
            // The arguments are the leaving pixel first, then the entering pixel.
            ChartRootContext.accumulate(source.getLong(dataIdx), source.getLong(dataIdx + radius * stride), sums, x);
        }

        currentRow++;
    }

    public final void accumulateDifference(int y0, int y1, long[][] pixel) {
        for (int i = 0; i < 4; i++) {
            // Channel i of the sums at positions y1 and y0; zero differences are skipped.
            final long diff = sums[i + (y1 << 2)] - sums[i + (y0 << 2)];
            if (diff != 0)
                pixel[0][i] += diff;
        }
    }
}
