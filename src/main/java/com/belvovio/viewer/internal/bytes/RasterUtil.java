package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.OutOfMemoryException;

import java.awt.Color;

/**
 * Contains helper methods for allocating rasters and for packing and unpacking color values.
 */
public class RasterUtil {
    /**
     * Compared with width times height; 0 disables the limit.
     */
    private static int maxPixels;

    /**
     * Maximum number of pixels allow to allocate for a raster in memory.
     * Set to 0 to disable limit, which is by default.
     */
    public static int getMaxPixels() {
        return maxPixels;
    }

    /**
     * Maximum number of pixels allow to allocate for a raster in memory.
     * Set to 0 to disable limit, which is by default.
     */
    public static void setMaxPixels(int value) {
        maxPixels = value;
    }

    /**
     * Allocates a raster buffer for an image. This function can return a lower resolution raster when memory runs out.
     */
    public static RasterBuffer allocateRaster(Rectangle2 bounds) {
        int[] bgra = null;
        int delta = 2;
        Rectangle2 result = bounds.copy();

        // Height shrinks first, with the divisor doubling on each retry: a height of 1000 goes to
        // 500, 125, 15 and then 1. Width then shrinks the same way starting from a divisor of 2.
        while (bgra == null) {
            try {
                int len = result.getWidth() * result.getHeight();
                if (getMaxPixels() > 0 && len > getMaxPixels()) {
                    throw new OutOfMemoryException();
                }

                bgra = com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils.createIntArray(len);
            } catch (OutOfMemoryError ex) {
                if (result.getHeight() > 1) {
                    result.setHeight(result.getHeight() / delta);

                    if (result.getHeight() <= 1) {
                        result.setHeight(1);//0.5 -> 1

                        // The divisor is reset so that after the doubling below, width shrinking
                        // starts by halving.
                        delta = 1;
                    }
                } else if (result.getWidth() > 1) {
                    result.setWidth(result.getWidth() / delta);

                    if (result.getWidth() < 1) {
                        result.setWidth(1);
                    }
                } else {
                    // A 1x1 raster that still fails rethrows the original error.
                    throw ex;
                }

                delta <<= 1;
            }
        }

        // The returned bounds may be smaller than the request, so callers must size work from the
        // returned rectangle.
        return new RasterBuffer(result.copy(), bgra);
    }

    /**
     * Creates a new color with the same components as the given one, alpha included.
     */
    public static Color withOpaqueAlpha(Color color) {
        // hasalpha true keeps the source alpha bits, so a translucent input stays translucent.
        return new Color(color.getRGB(), true);
    }

    /**
     * Creates a color value from its ARGB components.
     */
    public static Color colorFromArgb(int a, int r, int g, int b) {
        // java.awt.Color takes red, green, blue, alpha in that order and throws
        // IllegalArgumentException for any value outside 0..255.
        return new Color(r, g, b, a);
    }

    /**
     * Creates a color value form its RGB components.
     */
    public static Color colorFromRgb(int r, int g, int b) {
        return new Color(r, g, b, 255);
    }

    /**
     * Converts 32bit integer representation of color to the {@link Color} structure.
     */
    public static Color toColor(int argb) {
        // With the masks, >>> and >> give the same result. For 0x80FF0000, alpha is 128 and red is
        // 255.
        return colorFromArgb((argb >>> 24) & 0xFF, (argb >>> 16) & 0xFF, (argb >>> 8) & 0xFF, argb & 0xFF);
    }

    /**
     * Converts {@link Color} value to the 32bit integer representation.
     */
    public static int toArgb(Color color) {
        // getRGB returns the default sRGB value packed as ARGB, alpha in bits 24..31.
        return color.getRGB();
    }

    /**
     * Packs ARGB component values into 32bit integer representation.
     */
    public static int packArgb(int a, int r, int g, int b) {
        // Masks drop bits above 8 per component. packArgb(255, 1, 2, 3) is 0xFF010203, which is a
        // negative int.
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);
    }

    /**
     * Packs RGB component values into 32bit integer representation. Alpha is set to 0xff.
     */
    public static int packRgb(int r, int g, int b) {
        return packArgb(255, r, g, b);
    }

    /**
     * Extracts the Alpha component of the given color value, which must be specified in the ARGB format.
     */
    public static byte alphaOf(int argb) {
        // The byte is signed, so an alpha of 200 returns -56; mask with 0xFF to get 0..255 back.
        // The same holds for the other component getters.
        return (byte) ((argb >>> 24) & 0xFF);
    }

    /**
     * Extracts the Red component of the given color value, which must be specified in the ARGB format.
     */
    public static byte redOf(int argb) {
        return (byte) ((argb >>> 16) & 0xFF);
    }

    /**
     * Extracts the Green component of the given color value, which must be specified in the ARGB format.
     */
    public static byte greenOf(int argb) {
        return (byte) ((argb >>> 8) & 0xFF);
    }

    /**
     * Extracts the Blue component of the given color value, which must be specified in the ARGB format.
     */
    public static byte blueOf(int argb) {
        return (byte) ((argb >>> 0) & 0xFF);
    }
}
