/*
 * Holds a palette as packed ARGB ints and answers index lookups and nearest-colour queries against
 * it. Nearest-colour searches go to a DrawingSettings matcher built from the same array. Static
 * copyPalette methods build an independent palette from any ColorPalette4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.DrawingSettings;

public final class ColorPalette3 implements
        ColorPalette4 {
    /**
     * Stored as given by the constructor, not copied. Only getArgb32Entries hands out a copy.
     */
    private final int[] argb32Entries;
    /**
     * Built once from the entries at construction and used by both getNearestColorIndex overloads.
     */
    private final DrawingSettings matcher;
    private final boolean compact;

    public ColorPalette3(int[] argb32Entries, boolean compact) {
        if (argb32Entries == null) {
            throw new ArgumentNullException("argb32Entries");
        }

        // Only null is rejected; an empty array is accepted and gives a palette with zero entries.
        this.argb32Entries = argb32Entries;
        this.matcher = new DrawingSettings(argb32Entries);
        this.compact = compact;
    }

    public ColorPalette3(int[] argb32Entries) {
        this(argb32Entries, false);
    }

    public ColorPalette3(
            Color2[] paletteColors,
            boolean compact) {
        this(ColorChannels.toArgb32(paletteColors), compact);
    }

    public ColorPalette3(Color2[] paletteColors) {
        this(paletteColors, false);
    }

    @Override
    public int getEntriesCount() {
        return argb32Entries.length;
    }

    @Override
    public int[] getArgb32Entries() {
        // Returns a clone, so a caller writing to the result cannot change this palette or its
        // matcher's view of it.
        return argb32Entries.clone();
    }

    @Override
    public Color2[] getEntries() {
        Color2[] entries = new Color2[argb32Entries.length];

        for (int index = 0, endIndex = entries.length; index < endIndex; index++) {
            entries[index] = Color2.fromArgb(argb32Entries[index]);
        }

        return entries;
    }

    @Override
    public boolean isCompactPalette() {
        return compact;
    }

    /**
     * Returns null for a null original. Otherwise the entries are copied into a fresh array, so
     * the new palette does not share storage with the original.
     */
    public static ColorPalette3 copyPalette(
            ColorPalette4 original,
            boolean compact) {
        ColorPalette3 result = null;

        if (original != null) {
            // Sized by getEntriesCount, so exactly that many values are copied from the array the
            // original returns.
            int[] argb32Entries = new int[original.getEntriesCount()];
            System.arraycopy(original.getArgb32Entries(), 0, argb32Entries, 0,
                    argb32Entries.length);
            result = new ColorPalette3(argb32Entries, compact);
        }

        return result;
    }

    public static ColorPalette3 copyPalette(ColorPalette4 original) {
        // Keeps the original's compact flag. The null check lets a null original give null instead
        // of failing on isCompactPalette.
        return copyPalette(original, original != null && original.isCompactPalette());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNearestColorIndex(int color) {
        return matcher.findNearest(color);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNearestColorIndex(Color2 color) {
        // The colour is packed with toArgb so both overloads search the same way; a null colour
        // fails on that call.
        return matcher.findNearest(color.toArgb());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getArgb32Color(int index) {
        // Valid indexes are 0 to length minus one; for example, a 16-entry palette rejects both 16
        // and -1.
        if ((index >= argb32Entries.length) || (index < 0)) {
            throw new ArgumentOutOfRangeException("index",
                    "The specified index lies out of the entries length.");
        }

        return argb32Entries[index];
    }

    @Override
    public Color2 getColor(int index) {
        return Color2.fromArgb(getArgb32Color(index));
    }

}
