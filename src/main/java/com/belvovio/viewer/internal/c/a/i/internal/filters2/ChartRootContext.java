/*
 * Static helpers that keep running per-column channel totals up to date when one pixel value in a
 * column is replaced by another, as the column windows do each time they slide down a row. Sums
 * are stored four per column, alpha, red, green and blue at offsets 0 to 3 from x*4. They can live
 * in plain arrays or in rasters, for 8-bit ARGB packed in an int or 16-bit ARGB packed in a long.
 * Nothing is kept between calls, and the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;

public final class ChartRootContext {
    private ChartRootContext() {
    }

    // Each overload adds the per-channel difference (new - old) to the four sums of column x.

    static void accumulate(int oldColorValue, int newColorValue, int[] sums, int x) {
        // Equal pixels change no sum, so the four updates are skipped.
        if (newColorValue == oldColorValue)
            return;

        // Column x owns the sums at indices x*4 to x*4+3.
        int idx = x << 2;

        // Each channel is shifted down and masked to 0..255, which also drops the sign bits that
        // >> copies in from the alpha byte; e.g. old 0xFF102030 and new 0xFF112233 add 0, 1, 2 and
        // 3 to the four sums.
        sums[idx] += ((newColorValue >> 24) & (0x000000FF)) - ((oldColorValue >> 24) & (0x000000FF));
        sums[1 + idx] += ((newColorValue >> 16) & (0x000000FF)) - ((oldColorValue >> 16) & (0x000000FF));
        sums[2 + idx] += ((newColorValue >> 8) & (0x000000FF)) - ((oldColorValue >> 8) & (0x000000FF));
        sums[3 + idx] += (newColorValue & (0x000000FF)) - (oldColorValue & (0x000000FF));
    }

    static void accumulate(int oldColorValue, int newColorValue, Argb32Raster sums, int x) {
        if (newColorValue == oldColorValue)
            return;

        int idx = x << 2;

        // Same 8-bit deltas as the array overload, applied through the raster's getInt and setInt.
        sums.setInt(idx, sums.getInt(idx) + ((newColorValue >> 24) & (0x000000FF)) - ((oldColorValue >> 24) & (0x000000FF)));
        sums.setInt(1 + idx, sums.getInt(1 + idx) + ((newColorValue >> 16) & (0x000000FF)) - ((oldColorValue >> 16) & (0x000000FF)));
        sums.setInt(2 + idx, sums.getInt(2 + idx) + ((newColorValue >> 8) & (0x000000FF)) - ((oldColorValue >> 8) & (0x000000FF)));
        sums.setInt(3 + idx, sums.getInt(3 + idx) + (newColorValue & (0x000000FF)) - (oldColorValue & (0x000000FF)));
    }

    static void accumulate(long oldColorValue, long newColorValue, Argb64Raster sums, int x) {
        if (newColorValue == oldColorValue)
            return;

        int idx = x << 2;

        // Channels are 16 bits wide at shifts 48, 32, 16 and 0, each masked to 0..65535 before
        // subtracting, so one update moves a sum by at most 65535 either way.
        sums.setLong(idx, sums.getLong(idx) + ((newColorValue >> 48) & (0x0000FFFF)) - ((oldColorValue >> 48) & (0x0000FFFF)));
        sums.setLong(1 + idx, sums.getLong(1 + idx) + ((newColorValue >> 32) & (0x0000FFFF)) - ((oldColorValue >> 32) & (0x0000FFFF)));
        sums.setLong(2 + idx, sums.getLong(2 + idx) + ((newColorValue >> 16) & (0x0000FFFF)) - ((oldColorValue >> 16) & (0x0000FFFF)));
        sums.setLong(3 + idx, sums.getLong(3 + idx) + (newColorValue & (0x0000FFFF)) - (oldColorValue & (0x0000FFFF)));
    }

    static void accumulate(long oldColorValue, long newColorValue, long[] sums, int x) {
        if (newColorValue == oldColorValue)
            return;

        int idx = x << 2;

        // Same 16-bit deltas as the raster overload, added straight into the long[].
        sums[idx] += ((newColorValue >> 48) & (0x0000FFFF)) - ((oldColorValue >> 48) & (0x0000FFFF));
        sums[1 + idx] += ((newColorValue >> 32) & (0x0000FFFF)) - ((oldColorValue >> 32) & (0x0000FFFF));
        sums[2 + idx] += ((newColorValue >> 16) & (0x0000FFFF)) - ((oldColorValue >> 16) & (0x0000FFFF));
        sums[3 + idx] += (newColorValue & (0x0000FFFF)) - (oldColorValue & (0x0000FFFF));
    }
}
