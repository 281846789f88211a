package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorPalette2;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.NearestColorLookup;

/**
 * Palette stored as planar bytes: all reds, then all greens, then all blues, so the entry count is
 * the byte length divided by 3. Alpha is not stored, and every entry reads back opaque except the
 * transparent index, which getArgb32Color reports as 0.
 */
public class IndexedColorPalette implements ColorPalette2
{
    /**
     * The byte[] constructors keep the caller's array as given, and getRawEntries returns this
     * same array. Later edits to it change the colors read back, but not nearestColorLookup, which
     * was built from a separate ARGB array at construction.
     */
    private final byte[] rawEntries;
    /**
     * Meaningful only while transparentIndexSet is true. The index-taking constructors set it only
     * for 0 <= index < entry count and silently ignore any other value.
     */
    private short transparentIndex;
    private boolean transparentIndexSet;
    private final NearestColorLookup nearestColorLookup;
    /**
     * Only stored and reported back through isCompactPalette; nothing else in this class reads it.
     */
    private final boolean compactPalette;

    /**
     * Creates an indexed palette from the specified palette.<br />
     * If the <paramref name="colorPalette"/> implements {@link ColorPalette2} interface,
     * the transparent color index will be copied from it.
     *
     * @param colorPalette The color entries palette.
     * @throws ArgumentNullException colorPalette is a null reference.
     */
    public IndexedColorPalette(Palette colorPalette) {
        if (colorPalette == null) {
            throw new ArgumentNullException("colorPalette");
        }

        // The ARGB entries, alpha included, feed the lookup. The raw bytes keep only RGB.
        int[] entries = colorPalette.getArgb32Entries();
        rawEntries = toRgbBytes(entries);

        // Transparency is copied only from a ColorPalette2 source that has its index set. A plain
        // Palette gives a palette with no transparent index.
        ColorPalette2 colorPaletteData = colorPalette instanceof ColorPalette2 ? (ColorPalette2) colorPalette : null;

        if (colorPaletteData != null && colorPaletteData.isTransparentIndexSet()) {
            transparentIndex = colorPaletteData.getTransparentIndex();
            transparentIndexSet = true;
        }

        nearestColorLookup = new NearestColorLookup(entries);
        this.compactPalette = colorPalette.isCompactPalette();
    }

    /**
     * Creates an indexed palette from the specified palette.<br />
     * If the <paramref name="colorPalette"/> implements {@link ColorPalette2} interface,
     * the transparent color index will be copied from it.
     *
     * @param colorPalette The color entries palette.
     * @param transparentIndex The transparent color index.
     * @throws ArgumentNullException colorPalette is a null reference.
     */
    public IndexedColorPalette(Palette colorPalette, short transparentIndex) {
        // A valid explicit index replaces any index copied from the source palette. An
        // out-of-range one leaves the copied index, if there was one, in place.
        this(colorPalette);
        if (isValidIndex(transparentIndex, rawEntries)) {
            this.transparentIndex = transparentIndex;
            this.transparentIndexSet = true;
        }
    }

    /**
     * Creates an indexed palette from the specified data.
     *
     * @param rawEntriesData The color entries data in the following format: {R1, R2, ..., RN, G1, G2, ..., GN, B1, B2, ..., BN}.
     * @param compactPalette the compact palette.
     * @throws ArgumentNullException rawEntriesData is a null reference.
     */
    public IndexedColorPalette(byte[] rawEntriesData, boolean compactPalette) {
        if (rawEntriesData == null) {
            throw new ArgumentNullException("rawEntriesData");
        }

        this.rawEntries = rawEntriesData;
        // Built from entries with alpha forced to 0xFF, since the byte layout has no alpha.
        nearestColorLookup = new NearestColorLookup(getArgb32Entries());
        this.compactPalette = compactPalette;
    }

    /**
     * Creates an indexed palette from the specified data.
     *
     * @param rawEntriesData The color entries data in the following format: {R1, R2, ..., RN, G1, G2, ..., GN, B1, B2, ..., BN}.
     * @throws ArgumentNullException rawEntriesData is a null reference.
     */
    public IndexedColorPalette(byte[] rawEntriesData) {
        this(rawEntriesData, false);
    }

    /**
     * Creates an indexed palette from the specified data.
     *
     * @param rawEntriesData The color entries data in the following format: {R1, R2, ..., RN, G1, G2, ..., GN, B1, B2, ..., BN}.
     * @param transparentIndex The transparent color index.
     * @param compactPalette the compact palette.
     * @throws ArgumentNullException rawEntriesData is a null reference.
     */
    public IndexedColorPalette(byte[] rawEntriesData, short transparentIndex, boolean compactPalette) {
        this(rawEntriesData, compactPalette);

        if (isValidIndex(transparentIndex, this.rawEntries)) {
            this.transparentIndex = transparentIndex;
            this.transparentIndexSet = true;
        }
    }

    /**
     * Creates an indexed palette from the specified data.
     *
     * @param rawEntriesData The color entries data in the following format: {R1, R2, ..., RN, G1, G2, ..., GN, B1, B2, ..., BN}.
     * @param transparentIndex The transparent color index.
     * @throws ArgumentNullException rawEntriesData is a null reference.
     */
    public IndexedColorPalette(byte[] rawEntriesData, short transparentIndex) {
        this(rawEntriesData, transparentIndex, false);
    }

    /**
     * Creates an indexed palette from the specified data.
     *
     * @param argb32Entries The color entries in the 32-bit ARGB format.
     * @param compactPalette the compact palette.
     * @throws ArgumentNullException argb32Entries is a null reference.
     */
    public IndexedColorPalette(int[] argb32Entries, boolean compactPalette) {
        if (argb32Entries == null) {
            throw new ArgumentNullException("colorPaletteArgb32Entries");
        }

        this.rawEntries = toRgbBytes(argb32Entries);
        nearestColorLookup = new NearestColorLookup(argb32Entries);
        this.compactPalette = compactPalette;
    }

    /**
     * Creates an indexed palette from the specified data.
     *
     * @param colors The color entries.
     * @param compactPalette the compact palette.
     * @throws ArgumentNullException colors is a null reference.
     */
    public IndexedColorPalette(Color2[] colors, boolean compactPalette) {
        this(ArgbColors.toArgbArray(colors), compactPalette);
    }

    /**
     * Creates an indexed palette from the specified data.
     *
     * @param colors The color entries.
     * @throws ArgumentNullException colors is a null reference.
     */
    public IndexedColorPalette(Color2[] colors) {
        this(colors, false);
    }

    /**
     * Creates an indexed palette from the specified data.
     *
     * @param colors The color entries.
     * @param transparentIndex The transparent color index.
     * @param compactPalette the compact palette.
     * @throws ArgumentNullException colors is a null reference.
     */
    public IndexedColorPalette(Color2[] colors, short transparentIndex, boolean compactPalette) {
        this(colors, compactPalette);

        if (isValidIndex(transparentIndex, this.rawEntries)) {
            this.transparentIndex = transparentIndex;
            this.transparentIndexSet = true;
        }
    }

    /**
     * Creates an indexed palette from the specified data.
     *
     * @param colors The color entries.
     * @param transparentIndex The transparent color index.
     * @throws ArgumentNullException colors is a null reference.
     */
    public IndexedColorPalette(Color2[] colors, short transparentIndex) {
        this(colors, transparentIndex, false);
    }

    /**
     * Gets the length of the raw data.
     */
    @Override
    public int getRawDataLength() {
        return rawEntries.length;
    }

    /**
     * Gets the entries count.
     */
    @Override
    public int getEntriesCount() {
        // Trailing bytes beyond a multiple of 3 are ignored. For example, 10 bytes give 3 entries:
        // reds at 0..2, greens at 3..5, blues at 6..8, and byte 9 is unused.
        return rawEntries.length / 3;
    }

    /**
     * Gets the colors entries that are used to create the palette data, in the 32-bit ARGB format.
     */
    @Override
    public int[] getArgb32Entries() {
        final int length = rawEntries.length / 3;
        final int[] entries = new int[length];

        for (int i = 0; i < length; i++) {
            // Example: 6 raw bytes {10,20,30,40,50,60} give 2 entries, and entry 0 is R=10, G=30,
            // B=50, which is 0xFF0A1E32.
            entries[i] = (0xFF << 24) | (((int) rawEntries[i] & 0xFF) << 16) | (((int) rawEntries[length + i] & 0xFF) << 8) | ((int) rawEntries[(length * 2) + i] & 0xFF);
        }

        return entries;
    }

    /**
     * Gets the colors entries that are used to create the palette data.
     */
    @Override
    public Color2[] getEntries() {
        final int length = rawEntries.length / 3;
        final Color2[] colors = new Color2[length];

        for (int i = 0; i < length; i++) {
            colors[i] = Color2.fromRgb((int) rawEntries[i] & 0xFF, (int) rawEntries[length + i] & 0xFF, (int) rawEntries[(length * 2) + i] & 0xFF);
        }

        return colors;
    }

    /**
     * Gets the index of the transparent color in the palette entries.<br />
     * The palette entries should not have that color, but it will be represented in data as fully transparent color.
     */
    @Override
    public short getTransparentIndex() {
        return transparentIndex;
    }

    /**
     * Specifies whether the the palette has the transparent color index set.
     */
    @Override
    public boolean isTransparentIndexSet() {
        return transparentIndexSet;
    }

    /**
     * Gets the the transparent color.
     */
    @Override
    public Color2 getTransparentColor() {
        // Without a transparent index this returns Color2.getEmpty(). With one, it returns that
        // entry's stored RGB as an opaque color, not a transparent one.
        Color2 transparent = Color2.getEmpty();

        if (transparentIndexSet) {
            final int length = rawEntries.length / 3;
            transparent = Color2.fromRgb((int) rawEntries[transparentIndex] & 0xFF, (int) rawEntries[length + transparentIndex] & 0xFF, (int) rawEntries[(length * 2) + transparentIndex] & 0xFF);
        }

        return transparent;
    }

    /**
     * Gets the raw format image palette bytes.
     * The raw data includes the following format: {R1, R2, ..., RN, G1, G2, ..., GN, B1, B2, ..., BN}.
     */
    @Override
    public byte[] getRawEntries() {
        return rawEntries;
    }

    /**
     * Gets the value indicating whether to use compact palette.
     */
    @Override
    public boolean isCompactPalette() {
        return compactPalette;
    }

    /**
     * Creates the indexed color palette object from the specified palette.
     *
     * @param palette The specified palette.
     * @param compactPalette Specifies whether to use compact palette.
     * @return The indexed color palette object.
     */
    public static IndexedColorPalette createFromPalette(Palette palette, boolean compactPalette) {
        // A null palette gives null. A ColorPalette2 source has its raw bytes cloned, so the new
        // palette does not share its array with the source.
        IndexedColorPalette indexedPalette = null;
        if (palette instanceof ColorPalette2) {
            ColorPalette2 colorPaletteData = (ColorPalette2) palette;
            byte[] paletteBytes = (byte[]) colorPaletteData.getRawEntries().clone();
            if (colorPaletteData.isTransparentIndexSet()) {
                // The transparent index goes through the range-checked constructor, so an
                // out-of-range source index is dropped here.
                indexedPalette = new IndexedColorPalette(paletteBytes, colorPaletteData.getTransparentIndex(), compactPalette);
            } else {
                indexedPalette = new IndexedColorPalette(paletteBytes, compactPalette);
            }
        }
        else if (palette != null) {
            // A palette that is not a ColorPalette2 brings no transparent index.
            int[] colors = palette.getArgb32Entries();
            indexedPalette = new IndexedColorPalette(colors, compactPalette);
        }
        return indexedPalette;
    }

    /**
     * Creates the indexed color palette object from the specified palette.
     *
     * @param palette The specified palette.
     * @return The indexed color palette object.
     */
    public static IndexedColorPalette createFromPalette(Palette palette) {
        // The compact flag is taken from the source palette; null still yields null.
        return createFromPalette(palette, palette != null && palette.isCompactPalette());
    }

    /**
     * Gets an index of the nearest color, which is available in the palette.
     *
     * @param argb32Color The color in 32-bit ARGB format which nearest color index is required to be retrieved.
     * @return An index of the nearest color, which is available in the palette.
     */
    @Override
    public int getNearestColorIndex(int argb32Color) {
        // Only ARGB value 0 maps straight to the transparent index. Other fully transparent values
        // with nonzero RGB go through the nearest-color search like any other color.
        return transparentIndexSet && argb32Color == 0 ?
                transparentIndex :
                nearestColorLookup.lookup(argb32Color);
    }

    /**
     * Gets an index of the nearest color, which is available in the palette.
     *
     * @param color The color which nearest color index is required to be retrieved.
     * @return An index of the nearest color, which is available in the palette.
     */
    @Override
    public int getNearestColorIndex(Color2 color) {
        return getNearestColorIndex(color.toArgb());
    }

    /**
     * Gets a color available in palette in the 32-bit ARGB format.
     * This method does not provide real index based access on the color entries within color palette and relies on the actual entries length.
     *
     * @param colorIndex The color index.
     * @return The color in the 32-bit ARGB format.
     * @throws ArgumentOutOfRangeException The specified index lies out of the entries length.
     */
    @Override
    public int getArgb32Color(int colorIndex) {
        int length = rawEntries.length / 3;
        // Bounds come from the entry count, not the raw byte length.
        if (colorIndex >= length || colorIndex < 0) {
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
        }

        // The transparent entry reads as 0 whatever RGB is stored at that index.
        if (transparentIndexSet && transparentIndex == colorIndex) {
            return 0;
        }

        return (0xFF << 24) | (((int) rawEntries[colorIndex] & 0xFF) << 16) | (((int) rawEntries[length + colorIndex] & 0xFF) << 8) | ((int) rawEntries[(length * 2) + colorIndex] & 0xFF);
    }

    /**
     * Gets a color available in palette.
     * This method does not provide real index based access on the color entries within color palette and relies on the actual entries length.
     *
     * @param colorIndex The color index.
     * @return The color.
     * @throws ArgumentOutOfRangeException The specified index lies out of the entries length.
     */
    @Override
    public Color2 getColor(int colorIndex) {
        int argb32Color = getArgb32Color(colorIndex);
        return Color2.fromArgb(argb32Color);
    }

    /**
     * Gets the transparent color in the 32-bit ARGB format.
     *
     * @return The color in the 32-bit ARGB format.
     */
    @Override
    public int getTransparentArgb32Color() {
        // Gives 0 when no transparent index is set. When one is set, it gives the stored RGB with
        // alpha 0xFF, unlike getArgb32Color, which gives 0 for the same index.
        int argb32TransparentColor = 0;

        if (transparentIndexSet) {
            final int length = rawEntries.length / 3;
            argb32TransparentColor = (0xFF << 24) | (((int) rawEntries[transparentIndex] & 0xFF) << 16) | (((int) rawEntries[length + transparentIndex] & 0xFF) << 8) | ((int) rawEntries[(length * 2) + transparentIndex] & 0xFF);
        }

        return argb32TransparentColor;
    }

    /**
     * Valid range is 0 to entry count minus 1. For example, 768 bytes give 256 entries, so indexes
     * 0..255.
     */
    private static boolean isValidIndex(short transparentIndex, byte[] rawEntries) {
        final int length = rawEntries.length / 3;
        return transparentIndex >= 0 && transparentIndex < length;
    }

    /**
     * Drops alpha and writes planar RGB. For example, {0xFF112233, 0x80445566} becomes {0x11,0x44,
     * 0x22,0x55, 0x33,0x66}.
     */
    private static byte[] toRgbBytes(int[] argb32Entries) {
        final byte[] entries = new byte[argb32Entries.length * 3];
        final int length = argb32Entries.length;
        final int indexBlue = argb32Entries.length * 2;

        for (int i = 0; i < argb32Entries.length; i++) {
            int argb32Color = argb32Entries[i];
            final byte red = (byte) ((argb32Color >> 16) & 0xFF);
            final byte green = (byte) ((argb32Color >> 8) & 0xFF);
            final byte blue = (byte) (argb32Color & 0xFF);

            entries[i] = red;
            entries[i + length] = green;
            entries[i + indexBlue] = blue;
        }
        return entries;
    }
};
