/*
 * Converts between packed ARGB ints, 16-bit RGB565 values and Color2, and measures how far apart
 * two colors are.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

public final class ColorConverter2 {

    public static Color2 toColor(int argb) {
        return Color2.fromArgb(
                argb >> 24 & 0xFF,
                argb >> 16 & 0xFF,
                argb >> 8 & 0xFF,
                argb & 0xFF);
    }

    public static Color2 fromRgb565(int rgb565) {
        // Each 5- or 6-bit field is widened to 8 bits by repeating its top bits in the low bits,
        // so 31 becomes 248 | 7 = 255 and 16 becomes 132.
        int r5 = (rgb565 & 0xFFFF & 0xF800) >> 11;
        int r8 = (r5 << 3 | r5 >> 2) & 0xFF;
        int g6 = (rgb565 & 0xFFFF & 0x7E0) >> 5;
        int g8 = (g6 << 2 | g6 >> 4) & 0xFF;
        int b5 = rgb565 & 0xFFFF & 0x1F;
        int b8 = (b5 << 3 | b5 >> 2) & 0xFF;
        return Color2.fromArgb(r8, g8, b8);
    }

    public static int toRgb565(Color2 color) {
        // Addition binds tighter than the mask, so the whole packed sum is cut to 16 bits.
        return (scaleChannel(color.getR(), 31) << 11)
                + (scaleChannel(color.getG(), 63) << 5)
                + scaleChannel(color.getB(), 31) & 0xFFFF;
    }

    public static int colorDistance(Color2 first, Color2 second) {
        // Masking treats each channel as unsigned 0..255, and the result is a squared distance of
        // at most 4 × 255² = 260100.
        int dA = (first.getA() & 0xFF) - (second.getA() & 0xFF);
        int dR = (first.getR() & 0xFF) - (second.getR() & 0xFF);
        int dG = (first.getG() & 0xFF) - (second.getG() & 0xFF);
        int dB = (first.getB() & 0xFF) - (second.getB() & 0xFF);
        return dA * dA + dR * dR + dG * dG + dB * dB;
    }

    // Rounded value * scale / 255 computed without a division.
    private static int scaleChannel(byte value, int scale) {
        int s = (value & 0xFF) * scale + 128;
        return s + (s >> 8) >> 8;
    }

    private ColorConverter2() {
    }
}
