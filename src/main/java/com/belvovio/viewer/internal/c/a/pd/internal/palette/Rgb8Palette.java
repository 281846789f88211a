/*
 * Fixed eight-color palette indexed by 3-bit values, where bit 0 turns on red, bit 1 green and bit
 * 2 blue. The bit depth stays at 3 even if setColors swaps the table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

/**
 * The 8-color RGB palette.
 */
public class Rgb8Palette extends PclPalette {

    private final int bitsPerPixel = 3;

    /**
     * Example: index 6 is binary 110, green plus blue, which gives (0, 255, 255), and index 7 sets
     * all three bits for white.
     */
    private Color2[] colors =
            new Color2[]{
                    new Color2(0, 0, 0),
                    new Color2(255, 0, 0),
                    new Color2(0, 255, 0),
                    new Color2(255, 255, 0),
                    new Color2(0, 0, 255),
                    new Color2(255, 0, 255),
                    new Color2(0, 255, 255),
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
        // The new instance starts with the default table, and copyTo is then applied to it.
        Rgb8Palette copy = new Rgb8Palette();
        copyTo(copy);
        return copy;
    }
}
