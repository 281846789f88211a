/*
 * Declares one call that makes a BitmapData2 image source, given the roSrc flag.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;

public interface ImageSourceProvider {
    /**
     * Creates the image source.
     */
    BitmapData2 createImageSource(boolean roSrc);
}
