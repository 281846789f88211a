/*
 * Packs 32-bit colors into 16-bit 555 and 565 forms by keeping each channel's top bits. Unpacking
 * repeats a channel's high bits in its low bits, so the maximum maps to 255.
 */
package com.belvovio.viewer.internal.c.a.s.c.graphics;

public class Rgb16Converter {

    public static int argbToRgb555(int value) {
        // Alpha keeps only its top bit, moved to bit 15, so alpha of 128 or more survives as 1.
        return (value >> 16 & 0x8000) | (value >> 9 & 0x7C00) | (value >> 6 & 0x03E0) | (value >> 3 & 0x001F);
    }

    public static int rgb555ToArgb(int value) {
        int num1 = value >> 10 & 31;
        // Example: 5-bit 31 becomes 248 | 7 = 255, and 16 becomes 128 | 4 = 132.
        int num2 = num1 << 3 | num1 >> 2;
        int num3 = value >> 5 & 31;
        int num4 = num3 << 3 | num3 >> 2;
        int num5 = value & 31;
        int num6 = num5 << 3 | num5 >> 2;
        // Bit 15 chooses fully opaque 255 or fully transparent 0.
        int num7 = (value >> 15 & 1) == 1 ? 255 : 0;
        return num7 << 24 | num2 << 16 | num4 << 8 | num6;
    }

    public static int rgb888ToRgb555(int value) {
        // Packs like argbToRgb555 but drops alpha, so bit 15 is always 0.
        return (int) (((value >> 9 & 0x7C00) | (value >> 6 & 0x03E0) | (value >> 3 & 0x001F)));
    }

    public static int rgb555ToOpaqueArgb(int rgb555) {
        int num1 = rgb555 >> 10 & 31;
        int num2 = num1 << 3 | num1 >> 2;
        int num3 = rgb555 >> 5 & 31;
        int num4 = num3 << 3 | num3 >> 2;
        int num5 = rgb555 & 31;
        int num6 = num5 << 3 | num5 >> 2;
        return 0xFF000000 | num2 << 16 | num4 << 8 | num6;
    }


    public static int argbToRgb565(int value) {
        return (value >> 8 & 0xF800) | (value >> 5 & 0x07E0) | (value >> 3 & 0x001F);
    }

    public static int rgb565ToArgb(int value) {
        int num1 = value >> 11 & 31;
        int num2 = num1 << 3 | num1 >> 2;
        int num3 = value >> 5 & 63;
        // Green has 6 bits, so it shifts by 2 and fills from its top 2 bits: 63 becomes 252 | 3 =
        // 255.
        int num4 = num3 << 2 | num3 >> 4;
        int num5 = value & 31;
        int num6 = num5 << 3 | num5 >> 2;
        // -16777216 is 0xFF000000, so every result is opaque.
        return -16777216 | num2 << 16 | num4 << 8 | num6;
    }
}
