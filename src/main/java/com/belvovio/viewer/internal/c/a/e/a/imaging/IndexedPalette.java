package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.bundled.graphics.engine.drawing.buffers.ArrayUtils;
import com.belvovio.viewer.internal.imaging.buffers.NearestColorPalette;
import com.belvovio.viewer.internal.bundled.graphics.engine.drawing.palette.ColorPalette;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.exceptions.ArgumentOutOfRangeException2;

/**
 * The indexed palette.
 */
public final class IndexedPalette implements ColorPalette {
    /**
     * Palette entries.
     */
    private int[] entries;
    /**
     * Color lookup table from ARGB to indexed.
     */
    private ColorLookup lookup;
    /**
     * Indicates whether this instance is immutable.
     */
    private boolean immutable;

    /**
     * Initializes a new instance of the {@link IndexedPalette} class.
     *
     * @param entries
     * @param immutable
     */
    public IndexedPalette(int[] entries, boolean immutable) {
        initialize(entries, immutable);
    }

    /**
     * Initializes a new instance of the {@link IndexedPalette} class.
     *
     * @param entries
     */
    public IndexedPalette(int[] entries) {
        this(entries, false);
    }


    /**
     * Initializes this instance with provided palette entries.
     *
     * @param entries   The palette entries.
     * @param immutable
     */
    private void initialize(int[] entries, boolean immutable) {
        // Set when every entry is fully opaque
        boolean grayscale = true;
        // Only alpha is tested. A single entry with alpha below 0xff selects NearestColorPalette.
        for (int value : entries) {
            int a = (value >> 24) & 0xff;
            if (a != 0xff) {
                grayscale = false;
                break;
            }
        }

        // ColorLookup compares only RGB and rejects an empty array, so an empty palette throws
        // here when all entries are opaque.
        this.lookup = grayscale ? new ColorLookup(entries) : new NearestColorPalette(entries);

        // The caller's array is stored by reference. The lookup built above is never rebuilt if
        // that array changes.
        this.entries = entries;
        this.immutable = immutable;
    }

    /**
     * Gets the size of this palette in entries.
     */
    @Override
    public int getSize() {
        return this.entries.length;
    }

    /**
     * Gets the array of values in this palette.
     */
    @Override
    public int[] getValues() {
        // A copy is returned, so changes to the result do not reach the palette.
        int[] result = ArrayUtils.newIntArray(this.entries.length);
        System.arraycopy(this.entries, 0, result, 0, this.entries.length);
        return result;
    }

    /**
     * Gets the immutable flag this palette was created with.
     */
    @Override
    public boolean isValid() {
        return immutable;
    }

    /**
     * Finds the index of the entry nearest to the specified color.
     *
     * @param color The color value.
     */
    @Override
    public int lookup(int color) {
        return this.lookup.findNearest(color);
    }

    /**
     * Gets the 32-bit color of the entry at the specified index.
     *
     * @param index
     */
    @Override
    public int lookupInverse(int index) {
        // Valid indexes are 0 to getSize() - 1. Anything else throws.
        if (index >= this.entries.length || index < 0) {
            throw new ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");
        }

        return this.entries[index];
    }
}
