// Stand-in for an absent class of the bundled engine: a TIFF image whose frames ImageIO reads.
package com.belvovio.viewer.internal.tiff.image;

import com.belvovio.viewer.internal.drawing3.ImageCodec;

public class TiffImage2 extends TiffImage {

    public TiffImage2(final TiffFrame2[] frames) {
        super(frames, ImageCodec.TIFF);
    }

    /** The frames (pages) of the TIFF. */
    public TiffFrame2[] getFrames() {
        TiffFrame2[] frames = new TiffFrame2[this.pages.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = (TiffFrame2) this.pages[i];
        }
        return frames;
    }
}
