package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Rescales the caller's array in place, then forwards the pixels to the inner sink.
 */
public class AlphaDemultiplyFilter implements PixelSink {
    private final PixelSink inner;

    public AlphaDemultiplyFilter(PixelSink inner) {
        this.inner = inner;
    }

    @Override
    public void writePixels(Rectangle2 area, int[] pixels, Point2 origin, Point2 destination) {
        for (int i = 0; i < pixels.length; ++i) {
            // Only pixels that are not fully opaque are rescaled.
            if ((pixels[i] & 0xff000000L) != 4278190080L) {
                pixels[i] = demultiplyPixel(pixels[i]);
            }
        }

        this.inner.writePixels(area, pixels, origin, destination);
    }

    /**
     * Unpacks an ARGB pixel and divides each color channel by alpha/255 (capped at 255). Alpha 0
     * returns 0, and alpha 255 returns the pixel unchanged.
     */
    public static int demultiplyPixel(int pixel) {
        // Masking with 0xffffffffL stops sign extension, which keeps alpha in 0..255.
        int alpha = (int) ((pixel & 0xffffffffL) >> 24 & 4294967295L);
        int red = (int) ((pixel & 0xffffffffL) >> 16 & 4294967295L & 255L & 4294967295L);
        int green = (int) ((pixel & 0xffffffffL) >> 8 & 4294967295L & 255L & 4294967295L);
        int blue = pixel & 255;
        if (alpha != 255) {
            if (alpha == 0) {
                return 0;
            }

            red = Math.min(255, (red * 255 + alpha / 2) / alpha);
            green = Math.min(255, (green * 255 + alpha / 2) / alpha);
            blue = Math.min(255, (blue * 255 + alpha / 2) / alpha);
        }

        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    // Rounded value * alpha / 255 without a division.
    public static int scaleChannel(int value, int alpha) {
        // Example: value 200 and alpha 100 give tmp 20128, then 20206 >> 8 = 78, and 200*100/255
        // is 78.4.
        int tmp = value * alpha + 128;
        return tmp + (tmp >> 8) >> 8;
    }
}
