/*
 * Fixed eight-entry palette addressed by 3-bit indices. It holds the same colors as the plain
 * 8-color palette, but with white moved to index 0, so black sits at index 1 and red through cyan
 * follow. The table can be replaced through setColors, while the bit depth stays at 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

import java.util.Arrays;

/**
 * The inverted 8-color RGB palette.
 */
public class InvertedRgb8Palette extends PclPalette {

    private final int bitsPerPixel = 3;
    /**
     * Example: index 5 gives (0, 0, 255), which is blue, and index 0 gives white rather than
     * black.
     */
    private Color2[] colors =
            new Color2[]{
                    new Color2(255, 255, 255),
                    new Color2(0, 0, 0),
                    new Color2(255, 0, 0),
                    new Color2(0, 255, 0),
                    new Color2(255, 255, 0),
                    new Color2(0, 0, 255),
                    new Color2(255, 0, 255),
                    new Color2(0, 255, 255)};

    /**
     * Gets array of colors
     */
    @Override
    public Color2[] getColors() {
        return this.colors;
    }

    /**
     * Sets array of colors
     */
    @Override
    public void setColors(Color2[] colors) {
        // Stores the given array as is, so a null or shorter table replaces the eight defaults.
        this.colors = colors;
    }

    @Override
    public int getColorCount() {
        return this.bitsPerPixel;
    }

    @Override
    public Object clone() {
        InvertedRgb8Palette copy = new InvertedRgb8Palette();
        copyTo(copy);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        InvertedRgb8Palette other = (InvertedRgb8Palette) obj;
        // getColorCount returns the fixed 3 for every instance, so equality comes down to the two
        // color arrays matching element by element.
        if (Arrays.equals(this.colors, other.colors) && this.getColorCount() == other.getColorCount())
            return true;

        return false;
    }
}
