package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.engine.imaging.core.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.engine.imaging.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.engine.imaging.core.model.contracts.ImageSource;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * @skip
 */
public final class ColorPalette2 implements ImageSource {

    private final int[] entries;
    private PaletteQuantizer lookup;
    private final boolean premultiplied;

    /**
     * Class instance.
     * @param argb32Entries color values
     * @param withAlpha <b>true</b> if transparent values are included
     */
    public ColorPalette2(final int[] argb32Entries, boolean withAlpha) {
        if (argb32Entries == null) {
            throw new ArgumentNullException3("argb32Entries");
        }

        // The array is kept without copying, so later changes by the caller show through
        // getRowLength. The lookup, once built, is not rebuilt after such changes.
        entries = argb32Entries;
        lookup = null;
        this.premultiplied = withAlpha;
    }

    /**
     * Class instance.
     * @param argb32Entries color values
     */
    public ColorPalette2(final int[] argb32Entries) {
        this(argb32Entries, false);
    }

    /**
     * Class instance.
     * @param colors color values
     * @param withAlpha <b>true</b> if transparent values are included
     */
    public ColorPalette2(final ArgbColor[] colors, boolean withAlpha) {
        this(ColorUtils.toIndices(colors), withAlpha);
    }

    /**
     * Gets sample count at color palette.
     * @return number of colors
     */
    @Override
    public final int getSampleCount() {
        return entries.length;
    }

    /**
     * Gets color values
     * @return 32 bit integer array with values in ARGB color space
     */
    @Override
    public final int[] getPalette() {
        // Returns a copy, so callers cannot change the palette through it.
        final int[] entries = new int[this.entries.length];
        System.arraycopy(this.entries, 0, entries, 0, this.entries.length);
        return entries;
    }

    /**
     * Gets color values. To get 32 integers array use getPalette method instead.
     * @return ARGB color entries
     */
    @Override
    public final ArgbColor[] getEntries() {
        // Builds new color objects on each call; changing them leaves the palette unchanged.
        final ArgbColor[] entries = (ArgbColor[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), this.entries.length));
        for (int i = 0; i < entries.length; i++) {
            ArgbColor.fromInt(this.entries[i]).copyTo(entries[i]);
        }

        return entries;
    }

    /**
     * Determines if the palette contents transparent color indexes.
     */
    @Override
    public final boolean hasAlpha() {
        // Reports the constructor flag as given; the entries' alpha values are not inspected.
        return premultiplied;
    }

    /**
     * Looks up the nearest palette entry index for the given value.
     * @param pixelFormat the value to look up
     * @return the entry index found by the palette lookup
     */
    @Override
    public final int getRowOffset(int pixelFormat) {
        // The nearest-match lookup is built from the entries on first use and reused for every
        // later call.
        ensureLookup();
        return lookup.findNearest(pixelFormat);
    }

    /**
     * Returns the entry at the specified index.
     * @param rawValue The entry index.
     * @return 32bit integer.
     */
    @Override
    public final int getRowLength(int rawValue) {
        // Valid indexes run from 0 to length-1; for 256 entries, 0..255.
        if (rawValue >= entries.length || rawValue < 0) {
            throw new ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");
        } else {
            return entries[rawValue];
        }
    }

    private void ensureLookup() {
        if (lookup != null) {
            return;
        }

        this.lookup = new PaletteQuantizer(entries);
    }
}
