/*
 * Supplies the lookup table for palette-to-RGBA conversion, writing red, green, blue, then alpha
 * for each pixel packed in a source byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class PaletteToRgba32Converter extends IndexedPixelConverter {
    @Override
    protected byte[][] buildLookupTable(int[] palette) {
        byte[][] lut = new byte[256][];
        int bytesPerByte = bytesPerGroup * pixelsPerByte7;

        for (int n = 0; n < 256; n++) {
            lut[n] = new byte[bytesPerByte];
            int o = 0;

            for (int p = 0; p < pixelsPerByte7; p++) {
                int pixelIndex = n >> (8 - (p + 1) * inBitsPerSample) & indexMask;

                int color = palette[pixelIndex];
                // Alpha comes from the top eight bits of the palette int; the byte cast keeps
                // exactly those bits after the signed shift.
                byte a = (byte) (color >> 24);
                byte r = (byte) (color >> 16 & 255);
                byte g = (byte) (color >> 8 & 255);
                byte b = (byte) (color & 255);

                lut[n][o++] = r;
                lut[n][o++] = g;
                lut[n][o++] = b;
                lut[n][o++] = a;
            }
        }

        return lut;
    }
}
