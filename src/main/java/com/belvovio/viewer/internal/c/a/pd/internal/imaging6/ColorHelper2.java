/*
 * Static helpers for images: allocatePixels obtains an ARGB pixel buffer, shrinking the requested
 * rectangle after each OutOfMemoryError until allocation succeeds. The other methods convert
 * between java.awt.Color and packed 0xAARRGGBB integers, or extract single 8-bit channels from
 * them. maxPixels is shared static state that allocatePixels reads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.pdf.internal.ms.System.OutOfMemoryException2;

import java.awt.Color;

public class ColorHelper2 {

    /**
     * Zero or negative means allocatePixels applies no pixel-count limit.
     */
    private static int maxPixels;

    public static int getMaxPixels() {
        return maxPixels;
    }

    public static void setMaxPixels(int maxPixels) {
        ColorHelper2.maxPixels = maxPixels;
    }

    /**
     * The passed bounds is shrunk in place, so the caller sees the reduced size, while the cursor
     * gets a copy. Height is divided first, by a divisor that doubles after each failure: 1000
     * becomes 500, 125, 15 and then is clamped to 1. After that, width is divided the same way,
     * starting again from 2. A 1x1 area that still fails rethrows the error.
     */
    public static PixelCursor allocatePixels(Rectangle2 bounds) {
        int[] argbPixels = null;
        int scaleDown = 2;
        // Shrink the requested area until the pixel buffer can be allocated.
        while (argbPixels == null) {
            try {
                int totalSize = bounds.getWidth() * bounds.getHeight();
                if (getMaxPixels() > 0 && totalSize > getMaxPixels()) {
                    throw new OutOfMemoryException2();
                }

                argbPixels = ArrayUtils.allocate(totalSize);
            } catch (OutOfMemoryError ex) {
                if (bounds.getHeight() > 1) {
                    bounds.setHeight(bounds.getHeight() / scaleDown);
                    if (bounds.getHeight() <= 1) {
                        bounds.setHeight(1);
                        scaleDown = 1;
                    }
                } else if (bounds.getWidth() > 1) {
                    bounds.setWidth(bounds.getWidth() / scaleDown);
                    if (bounds.getWidth() < 1) {
                        bounds.setWidth(1);
                    }
                } else {
                    throw ex;
                }

                scaleDown = scaleDown << 1;
            }
        }

        return new PixelCursor(bounds.copy(), argbPixels);
    }

    public static Color copyColor(Color source) {
        return new Color(source.getRGB(), true);
    }

    public static Color fromArgb(int alpha, int red, int green, int blue) {
        return new Color(red, green, blue, alpha);
    }

    public static Color fromRgb(int red, int green, int blue) {
        return new Color(red, green, blue, 255);
    }

    public static Color toColor(int argb) {
        return fromArgb(argb >>> 24 & 255, argb >>> 16 & 255, argb >>> 8 & 255, argb >>> 0 & 255);
    }

    public static int toArgb(Color color) {
        return color.getRGB();
    }

    public static int packArgb(int alpha, int red, int green, int blue) {
        return ((alpha & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | ((blue & 0xFF) << 0);
    }

    public static int packRgb(int red, int green, int blue) {
        return packArgb(255, red, green, blue);
    }

    /**
     * Returns a signed byte, so channel values above 127 come back negative; for example, 0xFF
     * gives -1.
     */
    public static byte getAlpha(int argb) {
        return (byte) (argb >>> 24 & 255);
    }


    public static byte getRed(int argb) {
        return (byte) (argb >>> 16 & 255);
    }


    public static byte getGreen(int argb) {
        return (byte) (argb >>> 8 & 255);
    }


    public static byte getBlue(int argb) {
        return (byte) (argb >>> 0 & 255);
    }
}
