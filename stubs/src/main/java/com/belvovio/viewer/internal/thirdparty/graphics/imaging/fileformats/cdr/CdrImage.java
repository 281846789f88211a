// Stand-in for an absent class of the bundled engine: a CorelDRAW drawing. No served package reads CDR,
// so it has one plain page.
package com.belvovio.viewer.internal.thirdparty.graphics.imaging.fileformats.cdr;

import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.Image;

public class CdrImage extends com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage {

    public CdrImage(final Image[] pages) {
        super(pages, ImageCodec.CDR);
    }
}
