package com.belvovio.viewer.internal.drawing7;

/**
 * Represents a palette of colors.
 */
public interface Comment2 extends ColorPalette2 {

    /**
     * Gets index of transparent color in palette. Valid only when {@link #hasTransparentColor()} is true
     *
     * @return index of transparent color
     */
    short getTransparentIndex();

    /**
     * Indicates whether the specified palette has transparent color or not
     *
     * @return The flag if the palette has transparent color
     */
    boolean hasTransparentColor();

    /**
     * Gets the index data.
     *
     * @return The index data bytes.
     */
    byte[] getIndexData();

    /**
     * Gets the index data count.
     *
     * @return The index data count.
     */
    int getIndexCount();
}
