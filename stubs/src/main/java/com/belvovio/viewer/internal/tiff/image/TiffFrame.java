// Stand-in for an absent class of the bundled engine: one frame (page) of a TIFF image.
package com.belvovio.viewer.internal.tiff.image;

import java.awt.image.BufferedImage;

public class TiffFrame extends com.belvovio.viewer.internal.drawing3.Image {

    public TiffFrame(final BufferedImage bitmap) {
        super(bitmap, com.belvovio.viewer.internal.drawing3.ImageCodec.TIFF);
    }
}
