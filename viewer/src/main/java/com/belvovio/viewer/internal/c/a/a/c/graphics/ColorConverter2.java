/*
 * Packs 32-bit ARGB colours into 16-bit 1555, 555 and 565 layouts by keeping each channel's top
 * bits. Unpacking repeats a channel's top bits into its low bits, so full intensity maps back to
 * 255.
 */
package com.belvovio.viewer.internal.c.a.a.c.graphics;

public class ColorConverter2 {
    /**
     * Alpha keeps only its top bit. Example: 0xFFFF0000 encodes to 0xFC00.
     */
    public static int encodeArgb1555(int argb) {
        return ((argb >> 16) & 0x8000) | ((argb >> 9) & 0x7c00) | ((argb >> 6) & 0x03e0) | ((argb >> 3) & 0x001f);
    }

    /**
     * Example: a 5-bit value of 16 expands to 132 and 31 expands to 255. Alpha becomes either
     * fully opaque or fully transparent.
     */
    public static int decodeArgb1555(int value) {
        int alpha = (value >> 15) & 0x1;
        int red = (value >> 10) & 0x001f;
        int r = (red << 3) | (red >> 2);
        int green = (value >> 5) & 0x001f;
        int g = (green << 3) | (green >> 2);
        int blue = value & 0x001f;
        int b = (blue << 3) | (blue >> 2);

        return ((alpha == 1 ? 0xff : 0x00) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
    }

    public static int encodeRgb555(int argb) {
        return ((argb >> 9) & 0x7c00) | ((argb >> 6) & 0x03e0) | ((argb >> 3) & 0x001f);
    }

    /**
     * Always returns an opaque colour, since the 555 layout carries no alpha bit.
     */
    public static int decodeRgb555(int value) {
        int red = (value >> 10) & 0x001f;
        int r = (red << 3) | (red >> 2);
        int green = (value >> 5) & 0x001f;
        int g = (green << 3) | (green >> 2);
        int blue = value & 0x001f;
        int b = (blue << 3) | (blue >> 2);

        return 0xff000000 | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
    }

    public static int encodeRgb565(int argb) {
        return ((argb >> 8) & 0xf800) | ((argb >> 5) & 0x07e0) | ((argb >> 3) & 0x001f);
    }

    /**
     * Green has 6 bits, so it is widened with a shift of 2 and refilled from its top 2 bits.
     */
    public static int decodeRgb565(int value) {
        int red = (value >> 11) & 0x001f;
        int r = (red << 3) | (red >> 2);
        int green = (value >> 5) & 0x003f;
        int g = (green << 2) | (green >> 4);
        int blue = value & 0x001f;
        int b = (blue << 3) | (blue >> 2);

        return 0xff000000 | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
    }
}
