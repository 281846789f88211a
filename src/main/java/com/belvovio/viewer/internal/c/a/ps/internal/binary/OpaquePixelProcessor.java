/*
 * Forces every pixel in the array to full opacity in place, keeping each pixel's red, green and
 * blue bytes; the rectangle and the start and end points are not consulted.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing.imaging.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

/**
 * <p/>
 * Makes images fully opaque.
 */
public class OpaquePixelProcessor implements PixelProcessor {
    @Override
    public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        // The whole array is rewritten. For example, 0x80123456 becomes 0xFF123456 and 0x00ABCDEF
        // becomes 0xFFABCDEF.
        for (int i = 0; i < pixels.length; i++) {
            byte r = (byte) ((pixels[i] >> 16) & 0xFF);
            byte g = (byte) ((pixels[i] >> 8) & 0xFF);
            byte b = (byte) (pixels[i] & 0xFF);
            byte a = (byte) ((pixels[i] >> 24) & 0xFF);

            // set alpha to 100% and set same r, g, b as before
            pixels[i] =
                    ((~0 & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) |
                            ((b & 0xFF) << 0);
        }
    }
}
