// Stand-in for an absent class of the bundled engine: a raster image with one page per frame, as
// ImageIO decodes it.
package com.belvovio.viewer.internal.c.a.i.h.g;

import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.Image;

public class MultiFrameImage extends com.belvovio.viewer.internal.pages.raster.MultiPageRasterImage {

    /** An empty image of the size the creation options give (one white page). */
    public MultiFrameImage(final Object source, final com.belvovio.viewer.internal.c.a.i.k.b options) {
        super(new Image[]{ImageCodec.blank(options.getWidth(), options.getHeight(), 0L)}, 0L);
    }

    public MultiFrameImage(final Image[] pages, final long fileFormat) {
        super(pages, fileFormat);
    }
}
