// Stand-in for an absent class of the bundled engine: one frame (page) of a TIFF image.
package com.belvovio.viewer.internal.tiff.image;

import java.awt.image.BufferedImage;

public class TiffFrame2 extends TiffFrame {

    public TiffFrame2(final BufferedImage bitmap) {
        super(bitmap);
    }
}
