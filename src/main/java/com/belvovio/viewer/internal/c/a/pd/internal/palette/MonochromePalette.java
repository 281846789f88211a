/*
 * Two-entry palette for 1-bit pixels, where a 0 bit maps to white and a 1 bit to black. The table
 * can be replaced through setColors. The bit depth is fixed at 1 and is reported by getColorCount.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

import java.util.Arrays;

/**
 * Represents palette for a monochrome PCL drawings (1bit/pixel).
 */
public class MonochromePalette extends PclPalette {

    private final int bitsPerPixel = 1;

    private Color2[] colors =
            new Color2[]{
                    new Color2(255, 255, 255),
                    new Color2(0, 0, 0)};

    /**
     * Gets array of colors
     */
    @Override
    public Color2[] getColors() {
        // Returns the live array, so a caller that edits its entries changes this palette.
        return this.colors;
    }

    /**
     * Sets array of colors
     */
    @Override
    public void setColors(Color2[] colors) {
        this.colors = colors;
    }

    @Override
    public int getColorCount() {
        return this.bitsPerPixel;
    }


    @Override
    public Object clone() {
        // The fresh instance starts from the default white and black table before copyTo runs on
        // it.
        MonochromePalette copy = new MonochromePalette();
        this.copyTo(copy);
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

        MonochromePalette other = (MonochromePalette) obj;
        // Both sides report 1 from getColorCount, so the result rests on Arrays.equals over the
        // color tables, which also counts two null tables as equal.
        if (Arrays.equals(this.colors, other.colors) && this.getColorCount() == other.getColorCount())
            return true;

        return false;
    }
}
