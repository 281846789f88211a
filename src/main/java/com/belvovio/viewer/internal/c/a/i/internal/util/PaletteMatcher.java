/*
 * Maps an ARGB value to the index of the nearest palette colour, caching each answer so a repeated
 * value is searched only once.
 */
package com.belvovio.viewer.internal.c.a.i.internal.util;

import com.belvovio.viewer.internal.c.a.i.internal.bytes.ConditionalOperand;

import java.util.HashMap;
import java.util.Map;

public class PaletteMatcher extends ConditionalOperand {

    private final int[] palette;
    /**
     * Gains one entry per distinct value looked up; the shown code never removes entries.
     */
    private final Map<Integer, Integer> cache = new HashMap<>();

    public PaletteMatcher(int[] palette) {
        super(palette);
        this.palette = palette;
    }

    @Override
    public int indexOf(int value) {
        Integer index = cache.get(value);
        if (index == null) {
            index = nearestIndex(value);
            cache.put(value, index);
        }
        return index;
    }

    /**
     * An exact match returns at once; otherwise squared distance is summed channel by channel, R,
     * G, B, then A, and each entry is dropped as soon as its partial sum reaches the best so far,
     * e.g. 0xFFFF0000 against 0xFF000000 and 0xFFFE0000 picks index 1 (1 versus 65025).
     */
    private int nearestIndex(int value) {
        int a = (value >> 24) & 0xFF;
        int r = (value >> 16) & 0xFF;
        int g = (value >> 8) & 0xFF;
        int b = value & 0xFF;
        int minDif = Integer.MAX_VALUE;
        // An empty palette returns 0; on equal distances the earlier index is kept.
        int minIndex = 0;
        for (int i = 0, paletteLength = palette.length; i < paletteLength; i++) {
            int c = palette[i];
            if (c == value)
                return i;
            int dr = ((c >> 16) & 0xFF) - r;
            int dif = dr * dr;
            if (dif < minDif) {
                int dg = ((c >> 8) & 0xFF) - g;
                dif += dg * dg;
                if (dif < minDif) {
                    int db = (c & 0xFF) - b;
                    dif += db * db;
                    if (dif < minDif) {
                        // The unsigned shift gives alpha as 0 to 255, matching the masked value
                        // above.
                        int da = (c >>> 24) - a;
                        dif += da * da;
                        if (dif < minDif) {
                            minDif = dif;
                            minIndex = i;
                        }
                    }
                }
            }
        }
        return minIndex;
    }
}
