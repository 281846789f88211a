// Stand-in for an absent class of the bundled engine: a Corel Presentation Exchange drawing. No served
// package reads CMX, so it has one plain page.
package com.belvovio.viewer.internal.bundled.libs.imaging.formats.cmx;

import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.Image;

public class CmxImage extends com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage {

    public CmxImage(final Image[] pages) {
        super(pages, ImageCodec.CMX);
    }
}
