/*
 * Unpacks 16-bit 5-5-5 and 5-6-5 values into 0-255 channels held in an RgbTriple, and packs 0-255
 * channels back. Each scaling rounds to the nearest step using only integer arithmetic.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Provides packing and unpacking helpers for 16-bit RGB formats 555 and 565.
 */
public final class Rgb16Codec {

    public static final double MAX_8BIT_SCALE = 8.225806451612904;
    public static final int MAX_8BIT = 255;
    public static final int MAX_5BIT = 31;
    public static final int HALF_5BIT = 15;
    public static final double MAX_6BIT_SCALE = 4.0476190476190474;
    public static final int MAX_6BIT = 63;

    public static final int MAX_5BIT_GREEN = 31;
    public static final int MAX_5BIT_RED = 31;
    public static final int GREEN_MASK_555 = 992;
    public static final int RED_MASK_555 = 31744;
    public static final int MAX_5BIT_BLUE = 31;
    public static final int GREEN_MASK_565 = 2016;
    public static final int RED_MASK_565 = 63488;

    private static final int MAX_5BIT_PRIVATE = 31;

    /**
     * Mutable holder that the unpack methods fill in place, so a caller such as
     * Rgb16ToGrayConverter can reuse one instance for every pixel.
     */
    static class RgbTriple {
        int red;
        int green;
        int blue;
    }

    public static void unpackRgb555(int rgb16, RgbTriple pixel) {
        // Checked only when assertions are enabled; otherwise a null holder fails on the first
        // field write.
        assert pixel != null;
        int red = ((rgb16 & 31744) >> 10) * 255;
        // Scales 0-31 to 0-255 as field * 255 / 31 and rounds up when the remainder exceeds 15.
        // For example, field 16 gives 4080 / 31 = 131 remainder 19, so the result is 132.
        red = (red / 31 + (red % 31 > 15 ? 1 : 0));
        int green = ((rgb16 & 992) >> 5) * 255;
        green = (green / 31 + (green % 31 > 15 ? 1 : 0));
        int blue = (rgb16 & 31) * 255;
        blue = (blue / 31 + (blue % 31 > 15 ? 1 : 0));
        pixel.blue = blue;
        pixel.green = green;
        pixel.red = red;
    }

    public static void unpackRgb565(int rgb16, RgbTriple pixel) {
        assert pixel != null;
        int red = ((rgb16 & 63488) >> 11) * 255;
        red = (red / 31 + (red % 31 > 15 ? 1 : 0));
        int green = ((rgb16 & 2016) >> 5) * 255;
        // Green has six bits here, so it divides by 63 and rounds up when the remainder is above
        // 31.
        green = (green / 63 + (green % 63 > 31 ? 1 : 0));
        int blue = (rgb16 & 31) * 255;
        blue = (blue / 31 + (blue % 31 > 15 ? 1 : 0));
        pixel.blue = blue;
        pixel.green = green;
        pixel.red = red;
    }

    public static int packRgb555(RgbTriple pixel) {
        return packRgb555(pixel.red, pixel.green, pixel.blue);
    }

    public static int packRgb555(int red, int green, int blue) {
        int result = 0;
        result |= scaleTo5Bit(blue, 0);
        result |= scaleTo5Bit(green, 5);
        result |= scaleTo5Bit(red, 10);
        return result;
    }

    public static int packRgb555(byte red, byte green, byte blue) {
        // Masking with 255 reads each byte as unsigned, so (byte) -1 packs as 255.
        return packRgb555(red & 255, green & 255, blue & 255);
    }

    private static int scaleTo5Bit(int value, int shift) {
        // Rounds value * 31 / 255 to nearest, so 128 gives 3968 / 255 = 15 remainder 143, which
        // becomes 16. The & 31 then keeps five bits, so inputs above 255 wrap: 300 gives 36 and
        // then 4.
        int scaled = value * 31;
        return (scaled / 255 + (scaled % 255 > 127 ? 1 : 0) & 31) << shift;
    }

    private static int scaleTo6Bit(int value, int shift, int mask) {
        int scaled = value * 63;
        // Same rounding with 63 steps, but the mask applies after the shift; for example, 255
        // gives 63 << 5 = 2016.
        return (scaled / 255 + (scaled % 255 > 127 ? 1 : 0)) << shift & mask;
    }

    public static int packRgb565(RgbTriple pixel) {
        return packRgb565(pixel.red, pixel.green, pixel.blue);
    }

    public static int packRgb565(int red, int green, int blue) {
        int result = 0;
        result |= scaleTo5Bit(blue, 0);
        result |= scaleTo6Bit(green, 5, 2016);
        result |= scaleTo5Bit(red, 11);
        return result;
    }

    public static int packRgb565(byte red, byte green, byte blue) {
        return packRgb565(red & 255, green & 255, blue & 255);
    }

    private Rgb16Codec() {
    }

}
