// Stand-in for an absent class of the bundled engine: a TIFF image; its frames are the pages ImageIO reads.
package com.belvovio.viewer.internal.tiff.image;

import com.belvovio.viewer.internal.drawing3.Image;

public class TiffImage extends com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage {

    public TiffImage(final Image[] pages, final long fileFormat) {
        super(pages, fileFormat);
    }

    /** The frames (pages) of the TIFF. */
    public TiffFrame[] getFrames() {
        TiffFrame[] frames = new TiffFrame[this.pages.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = (TiffFrame) this.pages[i];
        }
        return frames;
    }
}
