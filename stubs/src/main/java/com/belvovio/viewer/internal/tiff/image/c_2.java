// Stand-in for an absent class of the bundled engine: one frame (page) of a TIFF image.
package com.belvovio.viewer.internal.tiff.image;

import java.awt.image.BufferedImage;

public class c_2 extends com.belvovio.viewer.internal.drawing3.Image {

    public c_2(final BufferedImage bitmap) {
        super(bitmap, 32L);
    }
}
