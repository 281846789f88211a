/*
 * Common contract for turning a BufferedImage's raster into a byte array.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import java.awt.image.BufferedImage;

public interface ImageConverter {

    byte[] convert(BufferedImage image);
}
