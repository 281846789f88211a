// Stand-in for an absent class of the bundled engine: a DjVu image; no served package decodes DjVu, so each page is plain, of the size the INFO chunk gives.
package com.belvovio.viewer.internal.c.a.i.h.h;

import com.belvovio.viewer.internal.drawing3.Image;

public class DjvuImage extends com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage {

    public DjvuImage(final Image[] pages, final long fileFormat) {
        super(pages, fileFormat);
    }
}
