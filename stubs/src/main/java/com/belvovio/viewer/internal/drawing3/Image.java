// Stand-in for an absent class of the bundled engine: the image every loaded format is (see Image2).
package com.belvovio.viewer.internal.drawing3;

import java.awt.image.BufferedImage;
import java.io.InputStream;

public class Image extends Image2 {

    protected Image() {
    }

    public Image(final BufferedImage bitmap, final long fileFormat) {
        super(bitmap, fileFormat);
    }

    /** Reads an image of any known format from the stream. */
    public static Image load(final InputStream stream) {
        return (Image) Image2.load(stream);
    }
}
