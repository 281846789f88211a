// Stand-in for an absent class of the bundled engine: a rendering resolution in DPI for the Apache PDFBox page renderer.
package com.belvovio.viewer.internal.c.a.pd.text;

/**
 * A resolution in dots per inch.
 */
public class Resolution {
    private final int x;
    private final int y;

    /** @param value the resolution on both axes */
    public Resolution(final int value) {
        this(value, value);
    }

    /**
     * @param x the horizontal resolution
     * @param y the vertical resolution
     */
    public Resolution(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /** @return the horizontal resolution */
    public int getX() { return this.x; }
}
