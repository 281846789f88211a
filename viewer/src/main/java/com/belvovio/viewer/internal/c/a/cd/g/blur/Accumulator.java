package com.belvovio.viewer.internal.c.a.cd.g.blur;

public class Accumulator {

    /**
     * sums keeps four totals per index in slots index*4 to index*4+3, in byte order from high to
     * low. For example, index 3 uses slots 12 to 15. A pixel that is unchanged is skipped.
     */
    protected static void accumulateDelta(int oldColor, int newColor, int[] sums, int index) {
        if (newColor != oldColor) {    // only update if the color has changed between rows

            // subtract the old color, add the new color
            sums[(index << 2)] += (((newColor >> 24) & 0xFF) - ((oldColor >> 24) & 0xFF));
            sums[1 + (index << 2)] += (((newColor >> 16) & 0xFF) - ((oldColor >> 16) & 0xFF));
            sums[2 + (index << 2)] += (((newColor >> 8) & 0xFF) - ((oldColor >> 8) & 0xFF));
            sums[3 + (index << 2)] += (((newColor) & 0xFF) - ((oldColor) & 0xFF));
        }
    }
}
