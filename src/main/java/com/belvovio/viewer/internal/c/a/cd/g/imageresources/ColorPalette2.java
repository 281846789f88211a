package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaletteIndexer;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Palette;

/** 
 Represents a color palette.
*/
public class ColorPalette2 implements ImageInfo {
    /**
     * Raw entries are planar: all reds, then all greens, then all blues, each a third of the
     * array. Two entries are stored as r0, r1, g0, g1, b0, b1. Bytes beyond a multiple of three
     * are ignored by the entry accessors but counted by getSize.
     */
    private final byte[] rawEntries;
    private short transparentIndex;
    private boolean hasTransparent;
    private final PaletteIndexer matcher;
    private final boolean compact;

    /** 
     Represents a color palette.
     
     @param rawEntriesData The raw data of the palette entries.
    */
    public ColorPalette2(byte[] rawEntriesData) {
        this(rawEntriesData, false);
    }

    /** 
     Represents a color palette.
     
     @param rawEntriesData The raw data of the palette entries.
     @param isCompactPalette If set to <c>true</c> this instance is compact palette.
    */
    public ColorPalette2(byte[] rawEntriesData, boolean isCompactPalette) {
        if (rawEntriesData == null) {
            throw new ArgumentNullException2("rawEntriesData");
        }

        // The array is kept, not copied, and getData returns the same array. The matcher is built
        // from the colors as they are at this moment and is not rebuilt if the array changes.
        this.rawEntries = rawEntriesData;
        this.matcher = new PaletteIndexer(this.getArgb32Entries());
        compact = isCompactPalette;
    }

    public ColorPalette2(int[] colorPaletteArgb32Entries, boolean isCompactPalette) {
        if (colorPaletteArgb32Entries == null) {
            throw new ArgumentNullException2("colorPaletteArgb32Entries");
        }

        // Alpha is dropped from the raw entries, but the matcher receives the given ARGB values
        // unchanged. Entries read back later therefore have alpha 255.
        this.rawEntries = ColorPalette2.toRawEntries(colorPaletteArgb32Entries);
        this.matcher = new PaletteIndexer(colorPaletteArgb32Entries);
        compact = isCompactPalette;
    }

    /** 
     Represents a color palette.
     
     @param rawEntriesData The raw data of the palette entries.
     @param transparentIndex The transparent index.
    */
    public ColorPalette2(byte[] rawEntriesData, short transparentIndex) {
        this(rawEntriesData, transparentIndex, false);
    }

    /** 
     Represents a color palette.
     
     @param rawEntriesData The raw data of the palette entries.
     @param transparentIndex The transparent index.
     @param isCompactPalette If set to <c>true</c> this instance is compact palette.
    */
    public ColorPalette2(byte[] rawEntriesData, short transparentIndex, boolean isCompactPalette) {
        this(rawEntriesData, isCompactPalette);

        // An index outside the entries is ignored. No transparency is set, and getFlags returns 0.
        if (ColorPalette2.isValidIndex(transparentIndex, rawEntries)) {
            this.transparentIndex = transparentIndex;
            this.hasTransparent = true;
        }
    }

    /** 
     Gets the size.
    */
    @Override
    public int getSize() {
        return this.rawEntries.length;
    }

    /** 
     Gets the entries count
    */
    @Override
    public int getEntriesCount() {
        return this.rawEntries.length / 3;
    }

    /** 
     Gets the entries argb32.
    */
    @Override
    public int[] getArgb32Entries() {
        // Alpha is always 255. Example: raw bytes 10, 20, 30 for a single entry give 0xFF0A141E.
        int length = this.rawEntries.length / 3;
        int[] retval = new int[length];

        for (int i = 0; i < length; i++) {
            retval[i] =
                    255 << 24 |
                            (this.rawEntries[i] & 0xFF) << 16 |
                            (this.rawEntries[length + i] & 0xFF) << 8 |
                            (this.rawEntries[length * 2 + i] & 0xFF);
        }

        return retval;
    }

    /** 
     Gets the colors.
    */
    @Override
    public Color2[] getColors() {
        int length = this.rawEntries.length / 3;
        Color2[] colors = new Color2[length];

        for (int i = 0; i < length; i++) {
            colors[i] = Color2.fromRgb((this.rawEntries[i] & 0xFF), (this.rawEntries[length + i] & 0xFF),
                                (this.rawEntries[length * 2 + i] & 0xFF));
        }

        return colors;
    }

    /** 
     Gets the transparent index.
    */
    @Override
    public short getFlags() {
        return this.transparentIndex;
    }

    /** 
     Determines whether a transparent index is set.
    */
    @Override
    public boolean isEnabled() {
        return this.hasTransparent;
    }

    /** 
     Gets the raw data of the palette entries.
    */
    @Override
    public byte[] getData() {
        return this.rawEntries;
    }

    /** 
     Determines whether current palette is compact.
     
     @return <code>true</code> if palette format compact; otherwise, <code>false</code>.
    */
    @Override
    public boolean isCompactPalette() {
        return compact;
    }

    /**
     * Returns null for a null palette. A palette that is an ImageInfo keeps its transparent index,
     * and its data is cloned so the copy does not share the array. Other palettes are rebuilt from
     * their ARGB entries and lose any transparency. The compact flag always comes from the
     * argument.
     */
    public static ColorPalette2 fromPalette(Palette palette, boolean isCompactPalette) {
        ColorPalette2 paletteCopy = null;
        if (palette instanceof ImageInfo) {
            ImageInfo imageInfo = (ImageInfo)palette;
            byte[] paletteData = imageInfo.getData().clone();
            if (imageInfo.isEnabled()) {
                paletteCopy = new ColorPalette2(paletteData, imageInfo.getFlags(), isCompactPalette);
            } else {
                paletteCopy = new ColorPalette2(paletteData, isCompactPalette);
            }
        } else {
            if (palette != null) {
                int[] entries = palette.getArgb32Entries();
                paletteCopy = new ColorPalette2(entries, isCompactPalette);
            }
        }
        return paletteCopy;
    }

    public static ColorPalette2 fromCompactPalette(Palette palette) {
        // Here the compact flag comes from the source palette, and a null palette gives false.
        final boolean isCompactPalette = palette != null && palette.isCompactPalette();
        return fromPalette(palette, isCompactPalette);
    }

    /** 
     Gets the index of the nearest color.
     
     @param argb32 The argb32 color value.
     @return The index of the nearest palette entry.
    */
    @Override
    public int getNearestColorIndex(int argb32) {
        int retval;
        // Only the exact value 0 maps to the transparent index. Other colors with zero alpha still
        // go to the matcher.
        if (this.hasTransparent && argb32 == 0) {
            retval = this.transparentIndex;
        } else {
            retval = this.matcher.findClosest(argb32);
        }

        return retval;
    }

    /** 
     Gets the index of the nearest color.
     
     @param color The color.
     @return The index of the nearest palette entry.
    */
    @Override
    public int getNearestColorIndex2(Color2 color) {
        return this.getNearestColorIndex(color.toArgb());
    }

    /** 
     Gets the argb32 color value for specified index. If the transparent color exists, 0 is returned
     instead of the transparent color.
     
     @param index The index.
     @return The argb32 color value.
    */
    @Override
    public int getArgb32Color(int index) {
        int length = this.rawEntries.length / 3;
        if (index >= length || index < 0) {
            throw new ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");
        }

        int retval;
        if (this.hasTransparent && this.transparentIndex == index) {
            retval = 0;
        } else {
            retval = 255 << 24 | (this.rawEntries[index] & 0xFF) << 16 | (this.rawEntries[length + index] & 0xFF) << 8
                    | (this.rawEntries[length * 2 + index] & 0xFF);
        }

        return retval;
    }

    @Override
    public int getArgb32Color2(int index) {
        return this.getArgb32Color(index);
    }

    private static boolean isValidIndex(short index, byte[] rawEntries) {
        int entries = rawEntries.length / 3;
        // Negative values are rejected as well.
        return index >= 0 && index < entries;
    }

    private static byte[] toRawEntries(int[] argb32Entries) {
        byte[] rawData = new byte[argb32Entries.length * 3];
        int length = argb32Entries.length;
        int length2 = argb32Entries.length * 2;

        for (int i = 0; i < argb32Entries.length; i++) {
            int color = argb32Entries[i];

            byte r = (byte)((color >> 16) & 0xFF);
            byte g = (byte)((color >> 8) & 0xFF);
            byte b = (byte)((color) & 0xFF);

            rawData[i] = r;
            rawData[i + length] = g;
            rawData[i + length2] = b;
        }

        return rawData;
    }
}
