/*
 * Maps an ARGB pixel to the index of the closest palette entry, and keeps a per-instance map with
 * the answer for every pixel value already looked up. findNearest checks the map first and
 * otherwise runs a linear search that sums squared channel differences.
 */
package com.belvovio.viewer.internal.imaging.buffers;

import com.belvovio.viewer.internal.shaded.vendor.media.imaging.drawing.ColorPalette;

import java.util.HashMap;
import java.util.Map;

public class NearestColorPalette extends ColorPalette
{
    /**
     * The array given to the constructor, searched in index order.
     */
    private final int[] palette;
    /**
     * Keyed by the full 32-bit pixel; grows by one entry for each distinct pixel looked up.
     */
    private final Map<Integer, Integer> cache = new HashMap<Integer, Integer>();

    public NearestColorPalette(final int[] entries)
    {
        super(entries);
        this.palette = entries;
    }

    @Override
    public int findNearest(final int pixel)
    {
        Integer result = cache.get(pixel);
        if (result == null)
        {
            result = nearestIndex(pixel);
            cache.put(pixel, result);
        }
        return result;
    }

    // Squared distance over R, G, B and A; stops early once an entry can no longer be nearer.
    private int nearestIndex(final int pixel)
    {
        final int pixelA = pixel >> 24 & 0xFF;
        final int pixelR = pixel >> 16 & 0xFF;
        final int pixelG = pixel >> 8 & 0xFF;
        final int pixelB = pixel & 0xFF;
        int result = 0;
        int nearestDistance = Integer.MAX_VALUE;
        // An exact ARGB match returns at once; otherwise the strict comparisons keep the earlier
        // entry on ties, and an empty palette yields 0.
        for (int i = 0; i < palette.length; i++)
        {
            final int entryArgb = palette[i];
            if (entryArgb == pixel)
            {
                return i;
            }
            int entryR = entryArgb >> 16 & 0xFF;
            int dr = entryR - pixelR;
            int distance = dr * dr;
            // Each squared term is non-negative, so once the partial sum reaches the best distance
            // the entry is skipped; pixel 0xFF102030 against entry 0xFF102035 gives 0 + 0 + 25 + 0
            // = 25.
            if (distance < nearestDistance)
            {
                int entryG = entryArgb >> 8 & 0xFF;
                int dg = entryG - pixelG;
                distance += dg * dg;
                if (distance < nearestDistance)
                {
                    int entryB = entryArgb & 0xFF;
                    int db = entryB - pixelB;
                    distance = distance + db * db;
                    if (distance < nearestDistance)
                    {
                        // The unsigned shift already yields 0..255, matching the masked pixel
                        // alpha.
                        int entryA = entryArgb >>> 24;
                        final int da = entryA - pixelA;
                        distance += da * da;
                        if (distance < nearestDistance)
                        {
                            result = i;
                            nearestDistance = distance;
                        }
                    }
                }
            }
        }
        return result;
    }
}
