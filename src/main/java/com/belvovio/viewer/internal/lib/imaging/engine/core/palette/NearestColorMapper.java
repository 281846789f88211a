/*
 * Maps an ARGB color to the index of the closest palette entry by squared distance over all four
 * channels, and memoizes each answer per input color.
 */
package com.belvovio.viewer.internal.lib.imaging.engine.core.palette;

import com.belvovio.viewer.internal.buffers.NearestColorFinder;

import java.util.HashMap;
import java.util.Map;

public class NearestColorMapper extends NearestColorFinder {
    private final int[] palette;
    /**
     * Grows by one entry for each distinct color looked up and is never cleared, so repeated
     * colors skip the palette scan.
     */
    private final Map<Integer, Integer> cache = new HashMap<>();

    public NearestColorMapper(int[] palette) {
        super(palette);
        this.palette = palette;
    }

    @Override
    public int findNearest(int color) {
        Integer index = cache.get(color);
        if (index == null) {
            // No cached entry was found.
            // Perform the lookup and save the value in cache.
            index = findNearestIndex(color);
            cache.put(color, index);
        }

        return index;
    }

    private int findNearestIndex(int color) {
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        int distance = Integer.MAX_VALUE;
        int index = 0;
        for (int i = 0, length = palette.length; i < length; i++) {
            int element = palette[i];
            // An exact match ends the scan at once. Otherwise ties keep the earliest index,
            // because only a strictly smaller distance replaces the best one.
            if (element == color) {
                return i;
            }

            int da = r - ((element >> 16) & 0xFF);
            int dr = g - ((element >> 8) & 0xFF);
            int dg = b - (element & 0xFF);
            int db = a - (element >>> 24);
            // Squared differences are added one channel at a time, and the rest are skipped once
            // the partial sum reaches the best distance, since it can then no longer win. E.g. for
            // palette black 0xFF000000 then white and color 0xFF101010, black scores 3 * 16 * 16 =
            // 768 and white cannot beat it.
            int dc = da * da;
            if (dc < distance) {
                int dd = dr * dr;
                dc += dd;
                if (dc < distance) {
                    int de = dg * dg;
                    dc += de;
                    if (dc < distance) {
                        int df = db * db;
                        dc += df;
                        if (dc < distance) {
                            distance = dc;
                            index = i;
                        }
                    }
                }
            }
        }
        // An empty palette leaves this at 0.
        return index;
    }
}
