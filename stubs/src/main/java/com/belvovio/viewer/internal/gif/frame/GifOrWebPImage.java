// Stand-in for an absent class of the bundled engine: a GIF or WEBP image; its frames are the images
// ImageIO reads (WEBP through the TwelveMonkeys plug-in).
package com.belvovio.viewer.internal.gif.frame;

import com.belvovio.viewer.internal.drawing3.Image;

public class GifOrWebPImage extends com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage {

    public GifOrWebPImage(final Image[] pages, final long fileFormat) {
        super(pages, fileFormat);
    }
}
