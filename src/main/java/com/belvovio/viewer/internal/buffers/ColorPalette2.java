package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.engine.core.render.common.arrays.IntArrays;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.IColorPalette;
import com.belvovio.viewer.internal.lib.imaging.engine.core.palette.NearestColorMapper;

/**
 * Represents the palette of colors for image.
 */
public final class ColorPalette2 implements IColorPalette {
    private int[] entries;
    private NearestColorFinder finder;
    private boolean makeCopy;

    private void init(int[] value, boolean makeCopy) {
        finder = null;
        // The array is kept by reference. The finder is built from it only once, so entries
        // changed after the first findNearest are not seen by the finder.
        this.entries = value;
        this.makeCopy = makeCopy;
    }

    /**
     * Initializes a new instance of the {@link ColorPalette2} class.
     *
     * @param colorsArgb Array of the 32bppArgb color entries.
     * @param makeCopy   Copy flag kept by the palette.
     */
    public ColorPalette2(int[] colorsArgb, boolean makeCopy) {
        init(colorsArgb, makeCopy);
    }

    /**
     * Initializes a new instance of the {@link ColorPalette2} class.
     *
     * @param colorsArgb Array of the 32bppArgb color entries.
     */
    public ColorPalette2(int[] colorsArgb) {
        this(colorsArgb, false);
    }

    /**
     * Gets the length of the colors array.
     *
     * @return Colors array length.
     */
    public int getLength() {
        return entries.length;
    }

    /**
     * Converts the color palette to a new array of the 32bppArgb colors.
     *
     * @return Array of the 32bppArgb color entries.
     */
    public int[] toArray() {
        // Returns a new array, so callers can change it without affecting the palette.
        int[] entries = IntArrays.newIntArray(this.entries.length);
        System.arraycopy(this.entries, 0, entries, 0, this.entries.length);
        return entries;
    }

    /**
     * Finds the nearest palette entry which corresponds to the specified 32bppArgb color.
     *
     * @param colorArgb Specific color to find.
     * @return Returns palette index of nearest match.
     */
    public int findNearest(int colorArgb) {
        ensureFinder();
        return finder.findNearest(colorArgb);
    }

    /**
     * Gets element by its index.
     *
     * @param index Specific element index.
     * @return Element value.
     */
    public int get(int index) {
        // Valid indexes are 0 to getLength() - 1.
        if (index < this.entries.length && index >= 0) {
            return this.entries[index];
        }

        throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
    }

    /**
     * Creates the nearest color finder on first use; fully opaque palettes use the RGB search tree.
     */
    private void ensureFinder() {
        if (finder != null) {
            return;
        }

        // An empty palette counts as opaque, and NearestColorFinder then rejects it with
        // ArgumentOutOfRangeException.
        boolean opaque = true;
        for (int color : this.entries) {
            // Alpha is the top byte. Example: 0x80FF0000 has alpha 128, so one such entry makes
            // the palette non-opaque and selects NearestColorMapper.
            if (((color >> 24) & 0xFF) != 255) {
                opaque = false;
                break;
            }
        }

        finder = opaque ? new NearestColorFinder(this.entries) : new NearestColorMapper(this.entries);
    }
}
