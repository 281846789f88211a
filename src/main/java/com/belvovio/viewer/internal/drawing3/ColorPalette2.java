package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexLookup;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.NearestColorLookup;

/**
 * Defines a color palette. This class cannot be inherited.
 */
public final class ColorPalette2 implements Palette {

    /**
     * Runtime lookup for the palette entries.
     */
    public IndexLookup lookup;
    private final int[] argb32Entries;
    private final NearestColorLookup nearestLookup;
    private final boolean compactPalette;

    /**
     * Initializes a new instance of the <see cref="ColorPalette2"/> class
     * using the specific entries.
     *
     * @param argb32Entries  Array of the ARGB (0xAARRGGBB) packed 32bit integers.
     * @param compactPalette Indicates whether this palette is a compact version of an
     *                       ordinary palette.
     */
    public ColorPalette2(int[] argb32Entries, boolean compactPalette) {
        if (argb32Entries == null) {
            throw new ArgumentNullException("argb32Entries");
        }

        // The caller's array is kept as it is, not copied.
        this.argb32Entries = argb32Entries;

        nearestLookup = new NearestColorLookup(argb32Entries);
        // The public lookup field is taken from the nearest-color lookup built over the same
        // entries.
        lookup = nearestLookup.lookup;

        this.compactPalette = compactPalette;
    }

    /**
     * Initializes a new instance of the <see cref="ColorPalette2"/> class
     * using the specific entries with default value of
     * <i>compactPalette</i> parameter set to false.
     *
     * @param argb32Entries Array of the ARGB (0xAARRGGBB) packed 32bit integers.
     */
    public ColorPalette2(int[] argb32Entries) {
        this(argb32Entries, false);
    }

    /**
     * Initializes a new instance of the <see cref="ColorPalette2"/> class
     * using the specific entries.
     *
     * @param colorValues    Array of the color values.
     * @param compactPalette Indicates whether this palette is a compact version of an
     *                       ordinary palette.
     */
    public ColorPalette2(Color2[] colorValues, boolean compactPalette) {
        this(ArgbColors.toArgbArray(colorValues), compactPalette);
    }

    /**
     * Gets the entries count.
     *
     * @return The length of the entries array.
     */
    @Override
    public int getEntriesCount() {

        return argb32Entries.length;
    }

    /**
     * Array of the ARGB (0xAARRGGBB) packed 32bit integers.
     * Returns copy of storage.
     *
     * @return Array of the ARGB (0xAARRGGBB) packed 32bit integers.
     */
    @Override
    public int[] getArgb32Entries() {

        // A clone is returned so callers cannot change the stored entries.
        return (int[]) argb32Entries.clone();
    }

    /**
     * Gets the entries; returns a new <i>Color2[]</i> object on each call.
     *
     * @return The array of the <see cref="Color2"></see> palette entries.
     */
    @Override
    public Color2[] getEntries() {

        // Every call creates new Color2 objects. They carry no name and a knownColor of 0.
        Color2[] realEntries = new Color2[this.argb32Entries.length];
        for (int i = 0; i < realEntries.length; i++) {
            realEntries[i] = Color2.fromArgb(this.argb32Entries[i]);
        }

        return realEntries;
    }

    /**
     * Indicates whether this palette is a compact version of an ordinary palette.
     *
     * @return The result value.
     */
    @Override
    public boolean isCompactPalette() {

        return compactPalette;
    }

    /**
     * Creates copy of the input palette.
     *
     * @param palette The palette.
     * @param compact If true then creates palette with compact equal to true.
     * @return Clone of the specific palette, or null if the palette is null.
     */
    public static ColorPalette2 copyOf(Palette palette, boolean compact) {
        // A null palette yields null rather than an exception.
        ColorPalette2 newPalette = null;

        if (palette != null) {
            // When the source is a ColorPalette2, getArgb32Entries already returns a copy, so the
            // new palette does not share storage with it.
            newPalette = new ColorPalette2(palette.getArgb32Entries(), compact);
        }

        return newPalette;
    }

    /**
     * Creates clone of the specific palette with the compact property of the created
     * instance set to the value of the copied palette.
     *
     * @param palette The palette.
     * @return The result <see cref="ColorPalette2"></see> value.
     */
    public static ColorPalette2 copyOfAuto(Palette palette) {

        // A null palette gives compact false, and copyOf then returns null.
        boolean compactPalette = (palette != null) && palette.isCompactPalette();
        return copyOf(palette, compactPalette);
    }

    /**
     * Returns index of nearest valid color to the specific value.
     *
     * @param argb32Color The ARGB32 color.
     * @return Index of color in the entries array.
     */
    @Override
    public int getNearestColorIndex(int argb32Color) {

        return nearestLookup.getNearestIndex(argb32Color);
    }

    /**
     * Returns index of nearest valid color to the specific value.
     *
     * @param color The color to find the nearest entry of.
     * @return Index of color in the entries array.
     */
    @Override
    public int getNearestColorIndex(Color2 color) {

        return nearestLookup.getNearestIndex(color.toArgb());
    }

    /**
     * Returns the color at specified entry index.
     *
     * @param index The entry index.
     * @return The ARGB32 color value.
     */
    @Override
    public int getArgb32Color(int index) {

        // Accepts indices 0 through length - 1; anything else throws. An empty palette throws for
        // every index.
        if (index < argb32Entries.length && index >= 0) {
            return argb32Entries[index];
        }

        throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
    }


    @Override
    public Color2 getColor(int index) {

        // The index range is checked by getArgb32Color.
        return Color2.fromArgb(this.getArgb32Color(index));
    }
}
