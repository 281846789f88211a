package com.belvovio.viewer.internal.drawing7;

/**
 * Represents an abstraction for Color Palette.
 */
public interface ColorPalette2 {

    /**
     * Gets the palette entries count.
     *
     * @return the palette entries count
     */
    int getEntriesCount();

    /**
     * Gets color palette entries as ARGB 32-bit values.
     *
     * @return the ARGB32 entries
     */
    int[] getArgb32Entries();

    /**
     * Gets color palette entries.
     *
     * @return Color array
     */
    Color2[] getEntries();

    /**
     * Indicates that the current palette match one of the known palettes
     *
     * @return Flag if the palette is compact
     */
    boolean isCompactPalette();

    /**
     * Gets a nearest color index.
     *
     * @param argb32Color the argb32 color.
     * @return the nearest color index.
     */
    int getNearestColorIndex(int argb32Color);

    /**
     * Gets a nearest color index.
     *
     * @param color the color.
     * @return the nearest color index.
     */
    int getNearestColorIndex(Color2 color);

    /**
     * gets ARGB 32-bit entry from palette
     *
     * @param index index in palette
     * @return the ARGB32 color
     */
    int getArgb32Color(int index);

    /**
     * Gets entry from palette by index
     *
     * @param index the index
     * @return the color
     */
    Color2 getColor(int index);
}
