/*
 * Contract for turning a BufferedImage into a byte array of pixels.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageconvert;

import java.awt.image.BufferedImage;

public interface PixelConverter {
    byte[] convert(BufferedImage image);
}
