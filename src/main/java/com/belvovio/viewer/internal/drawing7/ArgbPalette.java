package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.vendor.drawing.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaletteMapper;

/**
 * Palette of packed ARGB ints. The constructor keeps the array it is given without copying it, but
 * getArgb32Entries hands out copies.
 */
public final class ArgbPalette implements ColorPalette2 {
    private final int[] argb32Entries;
    private final PaletteMapper nearestColorFinder;
    private final boolean compactPalette;

    // <summary>
    // Initializes a new instance of the <see cref="ArgbPalette"/> class with a specified set of colors.
    // </summary>
    public ArgbPalette(int[] argb32Entries, boolean compactPalette) {
        if (argb32Entries == null) {
            throw new ArgumentNullException("argb32Entries");
        }

        this.argb32Entries = argb32Entries;
        // The nearest-color finder is built once, from the same array the palette keeps.
        this.nearestColorFinder = new PaletteMapper(argb32Entries);
        this.compactPalette = compactPalette;
    }

    // <summary>
    // Initializes a new instance of the <see cref="ArgbPalette"/> class with a specified set of colors.
    // </summary>
    public ArgbPalette(int[] argb32Entries) {
        this(argb32Entries, false);
    }

    // <summary>
    // Initializes a new instance of the <see cref="ArgbPalette"/> class with a specified set of colors.
    // </summary>
    public ArgbPalette(Color2[] colors, boolean compactPalette) {
        this(ColorUtils.toArgbArray(colors), compactPalette);
    }

    // <summary>
    // Gets the number of colors in the palette.
    // </summary>
    @Override
    public int getEntriesCount() {
        return argb32Entries.length;
    }

    // <summary>
    // Gets the ARGB entries of the palette.
    // </summary>
    // <returns>The ARGB entries.</returns>
    @Override
    public int[] getArgb32Entries() {
        // Returns a clone, so callers cannot change the palette's entries through the result.
        return argb32Entries.clone();
    }

    // <summary>
    // Gets the color entries of the palette.
    // </summary>
    // <returns>The color entries.</returns>
    @Override
    public Color2[] getEntries() {
        Color2[] entries = new Color2[argb32Entries.length];
        for (int i = 0; i < entries.length; i++) {
            // Each entry becomes a new Color2 through fromArgb, so names and known-color numbers
            // are not restored.
            entries[i] = Color2.fromArgb(argb32Entries[i]);
        }

        return entries;
    }

    // <summary>
    // An indicator of compact color palettes as considerable for indexed bitmap creation.
    // </summary>
    @Override
    public boolean isCompactPalette() {
        return compactPalette;
    }

    // <summary>
    // Creates a new instance of the <see cref="ArgbPalette"/> type containing entries of an original palette.
    // </summary>
    public static ArgbPalette copyOf(ColorPalette2 original, boolean useCompactPalette) {
        // A null original yields null rather than an exception.
        ArgbPalette result = null;
        if (original != null) {
            // Exactly getEntriesCount entries are copied into a new array, so the result does not
            // share storage with the original's array.
            int[] argb32Entries = new int[original.getEntriesCount()];
            System.arraycopy(original.getArgb32Entries(), 0, argb32Entries, 0, argb32Entries.length);
            result = new ArgbPalette(argb32Entries, useCompactPalette);
        }

        return result;
    }

    // <summary>
    // Creates a new instance of the <see cref="ArgbPalette"/> type containing entries of an original palette.
    // The new palette takes the "compact" flag of the original one.
    // </summary>
    public static ArgbPalette copyOfPreservingCompact(ColorPalette2 original) {
        // For a null original the flag is false, and copyOf then returns null anyway.
        return copyOf(original, (original != null) && original.isCompactPalette());
    }

    // <summary>
    // Gets the nearest color index of the color palette.
    // </summary>
    @Override
    public int getNearestColorIndex(int argb32Color) {
        return nearestColorFinder.findClosestIndex(argb32Color);
    }

    // <summary>
    // Gets the nearest color index of the color palette.
    // </summary>
    @Override
    public int getNearestColorIndex(Color2 originalColor) {
        // originalColor must be non-null; only its ARGB value takes part in the search.
        return nearestColorFinder.findClosestIndex(originalColor.toArgb());
    }

    // <summary>
    // Gets an ARGB color value at specific index in the palette.
    // </summary>
    @Override
    public int getArgb32Color(int index) {
        // Valid indices are 0 to length - 1; an empty palette rejects every index.
        if ((index >= argb32Entries.length) || (index < 0)) {
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
        }

        return argb32Entries[index];
    }

    // <summary>
    // Gets a color value at specific index in the palette.
    // </summary>
    @Override
    public Color2 getColor(int index) {
        return Color2.fromArgb(getArgb32Color(index));
    }
}
