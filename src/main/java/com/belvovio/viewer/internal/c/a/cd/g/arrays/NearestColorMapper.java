/*
 * Maps a color to the palette index with the smallest squared ARGB distance and remembers each
 * answer by its exact 32-bit color value. findNearest looks in the cache first. Only on a miss
 * does it run the linear scan in findNearestIndex and store the result.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PaletteLookup;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the nearest palette index for a given color using squared Euclidean distance
 * with caching.
 */
public class NearestColorMapper extends PaletteLookup {

    private final int[] palette;
    private final Map<Integer, Integer> cache = new HashMap<Integer, Integer>();

    public NearestColorMapper(int[] palette) {
        super(palette);
        this.palette = palette;
    }

    /**
     * Finds the index of the nearest color in the palette to the given color.
     */
    @Override
    public int findNearest(int color) {
        Integer cached = cache.get(color);
        if (cached == null) {
            cached = findNearestIndex(color);
            cache.put(color, cached);
        }
        return cached.intValue();
    }

    private int findNearestIndex(int color) {
        int alpha = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        int bestDistance = Integer.MAX_VALUE;
        // With an empty palette the loop never runs and index 0 is returned.
        int bestIndex = 0;

        // An exact palette match ends the scan at once. Otherwise the distance is built up red,
        // green, blue, then alpha, and a candidate is skipped as soon as its partial sum reaches
        // the best so far. Ties keep the earlier index, because only a strictly smaller sum wins.
        for (int i = 0; i < palette.length; i++) {
            int candidate = palette[i];
            if (candidate == color) {
                bestIndex = i;
                break;
            }

            int dr = ((candidate >> 16) & 0xFF) - r;
            int sum = dr * dr;
            if (sum >= bestDistance) {
                continue;
            }

            int dg = ((candidate >> 8) & 0xFF) - g;
            sum += dg * dg;
            if (sum >= bestDistance) {
                continue;
            }

            int db = (candidate & 0xFF) - b;
            sum += db * db;
            if (sum >= bestDistance) {
                continue;
            }

            int da = (candidate >>> 24) - alpha;
            // The largest possible sum, 4 × 255² = 260100, fits easily in an int. For 0xFF102030
            // against 0xFF102035 only blue differs, and the sum is 25.
            sum += da * da;
            if (sum < bestDistance) {
                bestIndex = i;
                bestDistance = sum;
            }
        }

        return bestIndex;
    }
}
