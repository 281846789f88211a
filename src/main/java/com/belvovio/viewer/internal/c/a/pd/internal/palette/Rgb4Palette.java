/*
 * Fixed four-color palette indexed by 2-bit values from 0 to 3, which select black, red, green and
 * white in that order. The table can be swapped through setColors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

/**
 * The 4-color RGB palette.
 */
public class Rgb4Palette extends PclPalette {

    /**
     * Two bits give 2^2 = 4 indices, one per entry, so index 3 selects (255, 255, 255).
     */
    private final int bitsPerPixel = 2;

    private Color2[] colors =
            new Color2[]{
                    new Color2(0, 0, 0),
                    new Color2(255, 0, 0),
                    new Color2(0, 255, 0),
                    new Color2(255, 255, 255)};

    @Override
    public Color2[] getColors() {
        return this.colors;
    }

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
        Rgb4Palette copy = new Rgb4Palette();
        copyTo(copy);
        return copy;
    }
}
