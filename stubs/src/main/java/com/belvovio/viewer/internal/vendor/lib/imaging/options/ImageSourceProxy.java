// Stand-in for an absent class of the bundled engine: options that create an empty image.
package com.belvovio.viewer.internal.vendor.lib.imaging.options;

import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;

public class ImageSourceProxy {

    private int bitsPerPixel;
    private StreamSource2 source;

    public void setBitsPerPixel(final int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    public void setSource(final StreamSource2 source) {
        this.source = source;
    }
}
