// Stand-in for an absent class of the bundled engine: an animated PNG; ImageIO decodes the default image, which is its one page.
package com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng;

import com.belvovio.viewer.internal.drawing3.Image;

public class AnimatedPngImage extends com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage {

    public AnimatedPngImage(final Image[] pages, final long fileFormat) {
        super(pages, fileFormat);
    }
}
