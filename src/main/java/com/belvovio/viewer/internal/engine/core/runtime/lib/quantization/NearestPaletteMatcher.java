/*
 * Finds the palette index closest to an ARGB color, memoizing each answer in a HashMap keyed by
 * the exact color. The search is a linear scan using squared Euclidean distance over red, green,
 * blue and alpha. An exact match stops the scan early. Partial sums are dropped as soon as they
 * reach the best distance found so far.
 */
package com.belvovio.viewer.internal.engine.core.runtime.lib.quantization;

import com.belvovio.viewer.internal.c.a.t.b.imaging.PaletteMatcher;

import java.util.HashMap;
import java.util.Map;

public class NearestPaletteMatcher extends PaletteMatcher {

    private final int[] palette;
    private final Map<Integer, Integer> cache;

    public NearestPaletteMatcher(int[] palette) {
        super(palette);
        this.palette = palette;
        this.cache = new HashMap<Integer, Integer>();
    }

    @Override
    public int findNearest(int argb) {
        // The cache is never cleared, so it keeps one entry per distinct color queried.
        Integer result = this.cache.get(argb);
        if (result == null) {
            result = computeNearest(argb);
            this.cache.put(argb, result);
        }

        return result;
    }

    private int computeNearest(int argb) {
        int ca0 = argb >> 24 & 0xff;
        int cr0 = argb >> 16 & 0xff;
        int cg0 = argb >> 8 & 0xff;
        int cb0 = argb & 0xff;

        int distance = Integer.MAX_VALUE;
        int pos = 0;

        for (int i = 0, l = palette.length; i < l; i++) {
            int pargb = palette[i];

            // An exact match returns the first palette index holding that color.
            if (pargb == argb) {
                pos = i;
                break;
            }

            int dr2 = ((pargb >> 16 & 0xff) - cr0);
            dr2 *= dr2;
            // Squared terms are never negative, so once a partial sum reaches the best distance
            // this entry cannot win. Example: best 50, red difference 8 gives 64 and skips the
            // remaining channels.
            if (dr2 >= distance)
                continue;

            int dg2 = ((pargb >> 8 & 0xff) - cg0);
            dr2 += dg2 * dg2;
            if (dr2 >= distance)
                continue;

            int db2 = ((pargb & 0xff) - cb0);
            dr2 += db2 * db2;
            if (dr2 >= distance)
                continue;

            // The unsigned shift yields alpha 0..255 directly. The largest total, 4 * 255 * 255 =
            // 260100, fits in an int.
            int da2 = ((pargb >>> 24) - ca0);
            dr2 += da2 * da2;
            if (dr2 >= distance)
                continue;

            // The comparisons use >=, so ties keep the earlier index.
            distance = dr2;
            pos = i;
        }

        // An empty palette returns 0.
        return pos;
    }
}
