/*
 * Supplies the lookup table for palette-to-gray conversion: each palette color becomes one
 * luminance value using BT.709 weights, written three times per pixel. An entry holds
 * bytesPerGroup bytes per pixel, so it is filled exactly when bytesPerGroup is 3.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class PaletteToGrayscaleConverter extends IndexedPixelConverter {
    @Override
    protected byte[][] buildLookupTable(int[] palette) {
        byte[][] lut = new byte[256][];
        int bytesPerByte = bytesPerGroup * pixelsPerByte7;

        for (int n = 0; n < 256; n++) {
            lut[n] = new byte[bytesPerByte];
            int o = 0;

            for (int p = 0; p < pixelsPerByte7; p++) {
                // Pixels are taken from the high bits first: with 4-bit input, byte 0xA3 yields
                // index 10, then index 3.
                int pixelIndex = n >> (8 - (p + 1) * inBitsPerSample) & indexMask;
                int color = palette[pixelIndex];
                byte r = (byte) (color >> 16 & 255);
                byte g = (byte) (color >> 8 & 255);
                byte b = (byte) (color & 255);
                byte combined = TypeUtil.toByte(0.2126 * (r & 255) + 0.7152 * (g & 255) + 0.0722 * (b & 255), 14);

                lut[n][o++] = combined;
                lut[n][o++] = combined;
                lut[n][o++] = combined;
            }
        }

        return lut;
    }
}
