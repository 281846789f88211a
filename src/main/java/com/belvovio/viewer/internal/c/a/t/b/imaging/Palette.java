/*
 * Maps between palette indices and ARGB colors: find returns the color at an index, and get
 * returns the index whose entry best matches a color. The matcher behind get is built on the first
 * call and cached until setEntries clears it. An all-opaque palette uses the octree-based
 * PaletteMatcher, while any entry with alpha other than 0xFF switches to AdaptiveResampler.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays2.ArrayFactory;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.c.a.t.b.quantization.AdaptiveResampler;

public final class Palette implements IndexTable
{
    private int[] entries;
    private PaletteMatcher lookup;
    private boolean hasAlpha;

    public Palette(final int[] entries, final boolean hasAlpha) {
        this.setEntries(entries, hasAlpha);
    }
    
    public Palette(final int[] entries) {
        this(entries, false);
    }
    
    private void setEntries(final int[] entries, final boolean hasAlpha) {
        this.lookup = null;
        this.entries = entries;
        this.hasAlpha = hasAlpha;
    }
    
    @Override
    public int count() {
        return this.entries.length;
    }
    
    @Override
    public int[] values() {
        final int[] values = ArrayFactory.createIntArray(this.entries.length);
        System.arraycopy(this.entries, 0, values, 0, this.entries.length);
        return values;
    }
    
    @Override
    public int get(final int argb) {
        this.ensureLookup();
        return this.lookup.findNearest(argb);
    }
    
    @Override
    public int find(final int index) {
        // Valid indices run from 0 to count() - 1.
        if (index >= this.entries.length || index < 0) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");
        }
        return this.entries[index];
    }
    
    private void ensureLookup() {
        if (this.lookup != null) {
            return;
        }
        boolean areAllOpaque = true;
        // An empty palette counts as all opaque, so PaletteMatcher is chosen and its constructor
        // rejects the zero-length array.
        for (final int entry : this.entries) {
            if ((entry >> 24 & 0xFF) != 0xFF) {
                areAllOpaque = false;
                break;
            }
        }
        this.lookup = (areAllOpaque ? new PaletteMatcher(this.entries) : new AdaptiveResampler(this.entries));
    }
}
