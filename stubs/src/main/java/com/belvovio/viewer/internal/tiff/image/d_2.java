// Stand-in for an absent class of the bundled engine: a TIFF image; its frames are the pages ImageIO reads.
package com.belvovio.viewer.internal.tiff.image;

import com.belvovio.viewer.internal.drawing3.Image;

public class d_2 extends com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage {

    public d_2(final Image[] pages, final long fileFormat) {
        super(pages, fileFormat);
    }

    /** The frames (pages) of the TIFF. */
    public c_2[] gAU() {
        c_2[] frames = new c_2[this.pages.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = (c_2) this.pages[i];
        }
        return frames;
    }
}
