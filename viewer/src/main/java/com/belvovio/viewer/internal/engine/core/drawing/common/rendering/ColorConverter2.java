/*
 * Converts between 32-bit ARGB ints and 16-bit 1-5-5-5, 5-5-5 and 5-6-5 values, keeping only the
 * top bits of each channel on the way down and widening by bit replication on the way up;
 * getBitMasks gives channel masks for a pixel format code.
 */
package com.belvovio.viewer.internal.engine.core.drawing.common.rendering;

public class ColorConverter2 {
    /**
     * Keeps the top bit of alpha and the top five bits of each colour, and the masks also drop
     * sign bits spread by the arithmetic shift. Example: 0x80FF8040 gives
     * 0x8000|0x7c00|0x0200|0x0008 = 0xFE08.
     */
    public static int toArgb1555(final int rgb888) {
        return (rgb888 >> 16) & 0x8000 |
                (rgb888 >> 9) & 0x7c00 |
                (rgb888 >> 6) & 0x03e0 |
                (rgb888 >> 3) & 0x001f;
    }

    public static int fromArgb1555(final int argb1555) {
        final int r = (argb1555 >> 10) & 0x1f;
        // Repeating the top three bits in the low bits widens 5 bits to the full 0 to 255 range,
        // so 0x1f gives 0xff and 0x10 gives 0x84; the single alpha bit becomes only 255 or 0.
        final int red = (r << 3) | (r >> 2);
        final int g = (argb1555 >> 5) & 0x1f;
        final int green = (g << 3) | (g >> 2);
        final int b = (argb1555 & 0x1f);
        final int blue = (b << 3) | (b >> 2);
        final boolean isOpaque = ((argb1555 >> 15) & 1) == 1;
        final int alpha = isOpaque ? 255 : 0;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static int toRgb555(final int rgb888) {
        return (rgb888 >> 9) & 0x7c00 |
                (rgb888 >> 6) & 0x03e0 |
                (rgb888 >> 3) & 0x001f;
    }

    public static int fromRgb555(final int rgb555) {
        final int r = (rgb555 >> 10) & 0x1f;
        final int red = (r << 3) | (r >> 2);
        final int g = (rgb555 >> 5) & 0x1f;
        final int green = (g << 3) | (g >> 2);
        final int b = rgb555 & 0x1f;
        final int blue = (b << 3) | (b >> 2);
        return 0xff000000 | (red << 16) | (green << 8) | blue;
    }

    public static int toRgb565(final int rgb888) {
        return (rgb888 >> 8) & 0xf800 |
                (rgb888 >> 5) & 0x07e0 |
                (rgb888 >> 3) & 0x001f;
    }

    public static int fromRgb565(final int rgb565) {
        final int r = (rgb565 >> 11) & 0x1f;
        final int red = (r << 3) | (r >> 2);
        final int g = (rgb565 >> 5) & 0x3f;
        // Green has 6 bits here, so it shifts by 2 and repeats its top two bits: 0x3f gives 0xff.
        final int green = (g << 2) | (g >> 4);
        final int b = rgb565 & 0x1f;
        final int blue = (b << 3) | (b >> 2);
        return 0xff000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Returns a new array on each call: red, green and blue masks, plus an alpha mask fourth where
     * one is listed, or a single mask for single-value formats. Any unlisted code falls back to
     * the 32-bit ARGB masks.
     */
    public static int[] getBitMasks(final int pixelFormat) {
        switch (pixelFormat) {
            case 135173:
                return new int[] { 0x00007c00, 0x000003e0, 0x0000001f };
            case 135174:
                return new int[] { 0x0000f800, 0x000007e0, 0x0000001f };
            case 137224:
                return new int[] { 0x00ff0000, 0x0000ff00, 0x000000ff };
            case 139273:
            case 925707:
            case 2498570:
                return new int[] { 0x00ff0000,0x0000ff00, 0x000000ff, 0xff000000 };
            case 397319:
                return new int[] { 0x00007c00, 0x000003e0, 0x0000001f, 0x00008000 };
            case 196865:
                return new int[] { 0x00000001 };
            case 197634:
                return new int[] { 0x0000000f };
            case 198659:
                return new int[] { 0x000000ff };
            case 1052676:
                return new int[] { 0x0000ffff };
            default:
                return new int[] { 0x00ff0000,0x0000ff00, 0x000000ff, 0xff000000 };
        }
    }
}
