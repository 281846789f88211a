package com.belvovio.viewer.internal.c.a.ps.internal.colors;

import com.belvovio.viewer.internal.drawing7.Color2;

/**
 * Color conversion helpers.
 */
public final class ColorConverter2 {

    /**
     * Converts an ARGB integer value to a {@link Color2} instance.
     */
    public static Color2 fromArgb(int argb) {
        // Each channel is masked to 0..255 before the cast, so the sign that the byte cast adds is
        // removed again by the & 0xFF below.
        byte a = (byte) ((argb >> 24) & 0xFF);
        byte r = (byte) ((argb >> 16) & 0xFF);
        byte g = (byte) ((argb >> 8) & 0xFF);
        byte b = (byte) (argb & 0xFF);
        return Color2.fromRgba(a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF);
    }

    /**
     * Converts the supplied {@link Color2} to an ARGB integer representation.
     */
    public static int toArgb(Color2 color) {
        return ((color.getA() & 0xFF) << 24) |
               ((color.getR() & 0xFF) << 16) |
               ((color.getG() & 0xFF) << 8) |
               (color.getB() & 0xFF);
    }

    /**
     * Converts a 16-bit RGB565 value to a {@link Color2} instance.
     */
    public static Color2 fromRgb565(int rgb565) {
        int r5 = (rgb565 & 0xFFFF & 0xF800) >> 11;
        // Copies the top bits into the low bits to stretch 5 bits to 8: 31 gives 248 | 7 = 255,
        // and 0 stays 0.
        byte r = (byte) ((r5 << 3) | (r5 >> 2));

        int g6 = (rgb565 & 0xFFFF & 0x07E0) >> 5;
        // The same stretch for 6 bits: 63 gives 252 | 3 = 255.
        byte g = (byte) ((g6 << 2) | (g6 >> 4));

        int b5 = rgb565 & 0xFFFF & 0x001F;
        byte b = (byte) ((b5 << 3) | (b5 >> 2));

        return Color2.fromRgb(r & 0xFF, g & 0xFF, b & 0xFF);
    }

    /**
     * Converts a {@link Color2} to a 16-bit RGB565 integer.
     */
    public static int toRgb565(Color2 color) {
        int r5 = scaleChannel(color.getR(), 31);
        int g6 = scaleChannel(color.getG(), 63);
        int b5 = scaleChannel(color.getB(), 31);
        // The largest possible sum is 65535, so the mask never changes a valid result.
        return ((r5 << 11) + (g6 << 5) + b5) & 0xFFFF;
    }

    /**
     * Calculates the squared Euclidean distance between two colors.
     */
    public static int distanceSquared(Color2 c1, Color2 c2) {
        int dA = (c1.getA() & 0xFF) - (c2.getA() & 0xFF);
        int dR = (c1.getR() & 0xFF) - (c2.getR() & 0xFF);
        int dG = (c1.getG() & 0xFF) - (c2.getG() & 0xFF);
        int dB = (c1.getB() & 0xFF) - (c2.getB() & 0xFF);
        // The largest result is 4 × 255² = 260100, which fits easily in an int.
        return (dA * dA) + (dR * dR) + (dG * dG) + (dB * dB);
    }

    /**
     * Gives round(value × factor / 255) without a division. For 255 with 31: 7905 + 128 = 8033,
     * then (8033 + 31) >> 8 = 31. A value of 0 gives 0.
     */
    private static int scaleChannel(byte value, int factor) {
        int scaled = (value & 0xFF);
        int result = (scaled * factor + 128);
        return (result + (result >> 8)) >> 8;
    }

    private ColorConverter2() {
    }
}
