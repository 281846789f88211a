/*
 * Base quantizer that caches a MappedColor for each distinct source color. remap sets each cached
 * value to its nearest palette color by squared ARGB distance, then rewrites the pixel array
 * through the cache. Subclasses fill the cache through addColors before building a palette, and
 * remap must run on the same instance. The level selects the distance measure, and only level 0 is
 * implemented.
 */
package com.belvovio.viewer.internal.c.a.t.b.palette;

import com.belvovio.viewer.internal.components.imaging.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.components.imaging.runtime.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * The abstract quantizer class.
 */
abstract class Quantizer {
    /**
     * Keys are the original ARGB values; remap changes the MappedColor values in place, so after
     * remapping each key maps to a palette color.
     */
    private Dictionary2<Integer, MappedColor> cache = new Dictionary2<Integer, MappedColor>();
    private int level;

    public Quantizer() {
    }

    protected final int getLevel() {
        return level;
    }

    protected final void setLevel(int value) {
        level = value;
    }

    /**
     * Type 0 gives null, type 1 a new MedianCutQuantizer, and any other type throws
     * ArgumentException2.
     */
    public static Quantizer create(int quantizerType) {
        switch (quantizerType) {
            case 0:
                return null;
            case 1:
                return new MedianCutQuantizer();
            default:
                throw new ArgumentException2("Not supported");
        }
    }

    public static boolean isValidPalette(PixelSource palette) {
        int length = palette.getSegments().length;
        // A power of two has one bit set, so length & (length - 1) is zero: 8 & 7 = 0, while 6 & 5
        // = 4.
        return length >= 2 && length <= 256 && (length & (length - 1)) == 0;
    }

    public abstract PixelSource createPalette(int[] pixels, int paletteColorCount);

    public void addColors(int[] pixels) {
        populateCache(pixels, true);
    }

    /**
     * Returns the first palette value with the smallest distance; an exact match returns the input
     * color right away.
     */
    public final int nearestColor(int color, PixelSource palette) {
        int minDist = Integer.MAX_VALUE;
        int nearest = color;
        for (int pal : palette.getValues()) {
            int dist = colorDistance(color, pal, getLevel());
            if (dist == 0) return color;
            if (dist < minDist) {
                minDist = dist;
                nearest = pal;
            }
        }
        return nearest;
    }

    public final int mapColor(int color) {
        // Colors that are not in the cache pass through unchanged.
        return (cache.containsKey(color)) ? cache.get_Item(color).getValue() : color;
    }

    public final int[] remap(int[] pixels, PixelSource palette, int level) {
        setLevel(level);
        // With overwrite false this adds nothing when addColors has already filled the cache; it
        // only fills an empty cache.
        populateCache(pixels, false);
        Iterator iterator = cache.getEntryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 c = (KeyValuePair2) iterator.next();
                ((MappedColor) c.getValue()).setValue(nearestColor(((MappedColor) c.getValue()).getValue(), palette));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        // Rewrites the caller's array in place and returns that same array.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = mapColor(pixels[i]);
        }
        return pixels;
    }

    protected final void populateCache(int[] pixels, boolean overwrite) {
        // With overwrite true, only colors not yet cached are added; existing entries, and any
        // values remap set on them, are kept.
        if (cache.size() == 0 || overwrite) {
            for (int i = 0; i < pixels.length; i++) {
                if (!cache.containsKey(pixels[i])) {
                    cache.addItem(pixels[i], new MappedColor(pixels[i]));
                }
            }
        }
    }

    private static int colorDistance(int c1, int c2, int level) {
        if (level == 0) {
            // Level 0 is the squared distance over all four channels. For example, 0xFF102030 and
            // 0xFF122033 give 0 + 4 + 0 + 9 = 13. The maximum is 4 * 255² = 260100, which fits in
            // an int.
            int da = ((byte) (c1 >> 24) & 0xff) - ((byte) (c2 >> 24) & 0xff);
            int dr = ((byte) (c1 >> 16 & 0xff) & 0xff) - ((byte) (c2 >> 16 & 0xff) & 0xff);
            int dg = ((byte) (c1 >> 8 & 0xff) & 0xff) - ((byte) (c2 >> 8 & 0xff) & 0xff);
            int db = ((byte) (c1 & 0xff) & 0xff) - ((byte) (c2 & 0xff) & 0xff);
            return da * da + dr * dr + dg * dg + db * db;
        }

        throw new NotImplementedException2();
    }
}
