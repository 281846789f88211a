/*
 * Holds a fixed array of ARGB palette entries with a transparency flag and answers nearest-color
 * lookups through an index built once from those entries. Every constructor funnels into one
 * initializer that picks the index; accessors read the stored array, and the static copy helpers
 * build a new palette from another palette's entries.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.AlphaColorIndex;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.IntArrayFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.palette.IColorPalette2;

public final class ColorPalette2 implements IColorPalette2 {
    private ColorIndex lookup;
    private int[] entries;
    private boolean transparent;

    public ColorPalette2(int[] entries, boolean transparent) {
        initialize(entries, transparent);
    }

    public ColorPalette2(int[] entries) {
        this(entries, false);
    }

    public ColorPalette2(ArgbColor[] palette) {
        int[] entries = new int[palette.length];
        for (int index = 0; index < palette.length; index++) {
            entries[index] = palette[index].toArgb();
        }
        initialize(entries, false);
    }

    private void initialize(int[] entries, boolean transparent) {

        // Fully opaque palettes use the plain color index, others the alpha-aware one.
        boolean isOpaque = true;
        // An empty array counts as opaque here, so ColorIndex then rejects it with
        // ArgumentOutOfRangeException.
        for (int color : entries) {
            if (((color >> 24) & 0xFF) != 255) {
                isOpaque = false;
                break;
            }
        }

        this.lookup = isOpaque ? new ColorIndex(entries) : new AlphaColorIndex(entries);
        // The caller's array is kept without copying, while the index holds the values as they
        // were at construction, so later writes to the array change getEntry but not lookups.
        this.entries = entries;

        this.transparent = transparent;
    }

    @Override
    public int getCount() {
        return this.entries.length;
    }

    @Override
    public int[] copyEntries() {
        // Copies into a separate array so the stored entries themselves are never handed out.
        int[] result = IntArrayFactory.create(entries.length);
        System.arraycopy(this.entries, 0, result, 0, entries.length);
        return result;
    }

    @Override
    public ArgbColor[] getColors() {
        ArgbColor[] colors = new ArgbColor[this.entries.length];
        for (int index = 0; index < this.entries.length; index++) {
            colors[index] = ArgbColor.fromArgb(this.entries[index]);
        }
        return colors;
    }

    @Override
    public boolean isTransparent() {
        return this.transparent;
    }

    public static ColorPalette2 copyOf(IColorPalette2 palette, boolean transparent) {
        ColorPalette2 result = null;
        // A null palette yields null rather than an exception.
        if (palette != null) {
            int[] entries = IntArrayFactory.create(palette.getCount());
            // The source's copyEntries result is copied again into the array the new palette then
            // keeps.
            Array2.wrap(palette.copyEntries()).copyTo(Array2.wrap(entries), 0);

            result = new ColorPalette2(entries, transparent);
        }

        return result;
    }

    public static ColorPalette2 copyOf(IColorPalette2 palette) {
        // Inherits the source's transparency flag; for null the flag does not matter since the
        // result is null.
        return copyOf(palette, palette != null ? palette.isTransparent() : false);
    }

    @Override
    public int findNearestIndex(int argb) {
        return this.lookup.findNearestIndex(argb);
    }

    @Override
    public int findNearestIndex(ArgbColor color) {
        // Packs the color and reuses the int lookup, so alpha reaches the index unchanged.
        return this.findNearestIndex(color.toArgb());
    }

    @Override
    public int getEntry(int index) {
        // Valid indices run from 0 to getCount() - 1.
        if (index >= this.entries.length || index < 0)
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");

        return this.entries[index];
    }

    @Override
    public ArgbColor getColor(int index) {
        return ArgbColor.fromArgb(this.getEntry(index));
    }
}
