// Stand-in for an absent class of the bundled engine: a raster image of pages or frames.
package com.belvovio.viewer.internal.pages.raster;

import com.belvovio.viewer.internal.drawing3.Image;

public class MultiPageRasterImage extends com.belvovio.viewer.internal.c.a.i.h.a.b {

    protected MultiPageRasterImage(final Image[] pages, final long fileFormat) {
        super(pages, fileFormat);
    }
}
