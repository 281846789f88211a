// Stand-in for an absent class of the bundled engine: a rendering resolution in DPI for the Apache PDFBox page renderer.
package com.belvovio.viewer.internal.c.a.pd.b;

/**
 * A resolution in dots per inch.
 */
public class Resolution extends com.belvovio.viewer.internal.c.a.pd.text.Resolution {
    /**
     * @param x the horizontal resolution
     * @param y the vertical resolution
     */
    public Resolution(final int x, final int y) {
        super(x, y);
    }
}
