package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

/**
 * Represents a pixel format collection of packed ARGB colors.
 */
public interface PixelTable {
    /**
     * Gets the size of the palette. This number specifies the number of colors in the palette.
     */
    int getSize();

    /**
     * Gets an array of color samples that represent the selected colors of the palette. The number of elements
     * in the array should match the value returned by {@link #getSize()}.
     */
    int[] getPalette();

    /**
     * Gets a value indicating whether the palette contains color samples with alpha values.
     */
    boolean hasAlpha();

    /**
     * Gets the index of the provided color.
     *
     * @param argb The color value.
     * @return The color index.
     */
    int reverseLookup(int argb);

    /**
     * Looks up a color for the provided index.
     *
     * @param index The index.
     * @return The color value.
     */
    int lookup(int index);
}
