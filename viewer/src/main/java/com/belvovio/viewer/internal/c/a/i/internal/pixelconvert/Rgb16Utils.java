/*
 * Static helpers that convert between 8-bit channels and 16-bit 5-5-5 or 5-6-5 pixels, rounding to
 * nearest with integer arithmetic. Unpacking writes into a caller-supplied Rgb8Color, and packing
 * returns the pixel as an int.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

/**
 * Utilities for converting between 16-bit RGB formats (565, 555) and 8-bit RGB.
 */
public final class Rgb16Utils {
    /**
     * Equals 255 divided by 31; SCALE_6BIT likewise equals 255 divided by 63.
     */
    public static final double SCALE_5BIT = 8.225806451612904;
    public static final int MAX_8BIT = 255;
    public static final int MAX_5BIT = 31;
    public static final int MAX_4BIT = 15;
    public static final double SCALE_6BIT = 4.0476190476190474;
    public static final int MAX_6BIT = 63;
    public static final int MAX_5BIT_SECOND = 31;
    public static final int MAX_5BIT_THIRD = 31;
    public static final int GREEN_MASK_555 = 992;
    public static final int RED_MASK_555 = 31744;
    private static final int MAX_5BIT_PRIVATE = 31;
    public static final int MAX_5BIT_FOURTH = MAX_5BIT_PRIVATE;
    public static final int GREEN_MASK_565 = 2016;
    public static final int RED_MASK_565 = 63488;

    public static void unpackRgb555(int rgb, Rgb8Color color) {
        int r = MAX_8BIT * ((rgb & RED_MASK_555) >> 10);
        // Scales 0 to 31 onto 0 to 255, rounding to nearest: 16 gives 4080, which is quotient 131
        // with remainder 19, above 15, so the result is 132.
        r = r / MAX_5BIT + (r % MAX_5BIT > MAX_4BIT ? 1 : 0);

        int g = MAX_8BIT * ((rgb & GREEN_MASK_555) >> 5);
        g = g / MAX_5BIT + (g % MAX_5BIT > MAX_4BIT ? 1 : 0);

        int b = MAX_8BIT * (rgb & MAX_5BIT_SECOND);
        b = b / MAX_5BIT + (b % MAX_5BIT > MAX_4BIT ? 1 : 0);

        color.blue = b;
        color.green = g;
        color.red = r;
    }

    public static void unpackRgb565(int rgb, Rgb8Color color) {
        int r = MAX_8BIT * ((rgb & RED_MASK_565) >> 11);
        r = r / MAX_5BIT + (r % MAX_5BIT > MAX_4BIT ? 1 : 0);

        int g = MAX_8BIT * ((rgb & GREEN_MASK_565) >> 5);
        // Green has six bits, so it divides by 63 and rounds up when the remainder is above 31.
        g = g / MAX_6BIT + (g % MAX_6BIT > MAX_5BIT_SECOND ? 1 : 0);

        int b = MAX_8BIT * (rgb & MAX_5BIT_FOURTH);
        b = b / MAX_5BIT + (b % MAX_5BIT > MAX_4BIT ? 1 : 0);

        color.blue = b;
        color.green = g;
        color.red = r;
    }

    public static int packRgb555(Rgb8Color color) {
        return packRgb555(color.red, color.green, color.blue);
    }

    public static int packRgb555(int red, int green, int blue) {
        return packChannel5(blue, 0) | packChannel5(green, 5) | packChannel5(red, 10);
    }

    /**
     * Masking with 255 reads each byte as unsigned, so (byte) -1 becomes 255.
     */
    public static int packRgb555(byte red, byte green, byte blue) {
        return packRgb555(red & 255, green & 255, blue & 255);
    }

    private static int packChannel5(int channel, int shift) {
        // Rounds channel*31/255 to nearest: 128 gives 3968, which is quotient 15 with remainder
        // 143, above 127, so the result is 16; the mask then keeps five bits.
        channel *= MAX_5BIT;
        return (channel / MAX_8BIT + (channel % MAX_8BIT > 127 ? 1 : 0) & MAX_5BIT) << shift;
    }

    private static int packChannel6(int channel, int shift, int mask) {
        channel *= MAX_6BIT;
        // Addition binds before the shift and the shift before the mask, so the rounded value is
        // shifted first and then cut to the mask; 2016 covers bits 5 to 10 for green.
        return channel / MAX_8BIT + (channel % MAX_8BIT > 127 ? 1 : 0) << shift & mask;
    }

    public static int packRgb565(Rgb8Color color) {
        return packRgb565(color.red, color.green, color.blue);
    }

    public static int packRgb565(int red, int green, int blue) {
        return packChannel5(blue, 0) | packChannel6(green, 5, 2016) | packChannel5(red, 11);
    }

    public static int packRgb565(byte red, byte green, byte blue) {
        return packRgb565(red & 255, green & 255, blue & 255);
    }

    private Rgb16Utils() {
    }

    /**
     * Filled by the unpack methods, with each channel in 0 to 255.
     */
    static class Rgb8Color {
        int red;
        int green;
        int blue;
    }
}
