/*
 * Groups raster settings: an alpha flag, a palette, color space bounds, a filter array, a
 * rectangle and an int mode, each exposed only through a getter. Unlike the option classes, it
 * does not extend ExportOptions.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.components.imaging.cad.common.imageoptions.Bounds;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;

public class RasterSettings {
    private boolean alpha;
    /**
     * This array and the other references start null, and the getters return the stored arrays
     * themselves, not copies.
     */
    private Integer[] palette;
    private Bounds colorSpace;
    private PageElement[] filters;
    private Rectangle2 options;
    private int mode;

    public Integer[] getPalette() {
        return palette;
    }

    public final Bounds getColorSpace() {
        return colorSpace;
    }

    public final PageElement[] getFilters() {
        return filters;
    }

    public Rectangle2 getOptions() {
        return options;
    }

    public int getMode() {
        return mode;
    }

    public final boolean isAlpha() {
        return alpha;
    }
}
