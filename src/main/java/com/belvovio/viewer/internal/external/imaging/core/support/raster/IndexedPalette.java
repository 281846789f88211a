/*
 * Wraps an ARGB color array as a palette that maps colors to indexes and indexes back to colors.
 * Construction checks the alpha byte of every entry: if all are 0xff it builds a PaletteLookup
 * octree, otherwise a NearestColorMapper, and lookup delegates to whichever was chosen.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

public final class IndexedPalette implements PixelTable {
    private boolean transparent;
    private int[] entries;
    private PaletteLookup lookup;

    public IndexedPalette(int[] pixels, boolean trans) {
        initialize(pixels, trans);
    }

    public IndexedPalette(int[] pixels) {
        this(pixels, false);
    }

    private void initialize(int[] pixels, boolean trans) {
        boolean opaque = true;
        int[] arr = pixels;
        for (int pixel : arr) {
            int p = pixel;
            // Alpha is bits 24 to 31; for example 0x80FF0000 has alpha 0x80, so a single such
            // entry selects NearestColorMapper.
            if (((p >> 24) & 0xff) != 0xff) {
                opaque = false;
                break;
            }
        }
        // An empty array passes the scan as opaque, so PaletteLookup rejects it with
        // ArgumentOutOfRangeException2.
        lookup = opaque ? new PaletteLookup(pixels) : new com.belvovio.viewer.internal.c.a.cd.g.arrays.NearestColorMapper(pixels);
        entries = pixels;
        transparent = trans;
    }

    @Override
    public int getSize() {
        return entries.length;
    }

    @Override
    public int[] getPalette() {
        // Returns a fresh copy, so changes to the returned array do not reach entries.
        int[] palette = com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps.newIntArray(entries.length);
        System.arraycopy(entries, 0, palette, 0, entries.length);
        return palette;
    }

    @Override
    public boolean hasAlpha() {
        // Returns the constructor flag, not the result of the alpha scan.
        return transparent;
    }

    @Override
    public int lookup(int argb) {
        return lookup.findNearest(argb);
    }

    /**
     * Retrieves pixel value by its index.
     *
     * @param index The index of pixel value.
     * @return Returns the pixel value.
     */
    @Override
    public int reverseLookup(int index) {
        if (index >= entries.length || index < 0) {
            throw new ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");
        }
        return entries[index];
    }
}
