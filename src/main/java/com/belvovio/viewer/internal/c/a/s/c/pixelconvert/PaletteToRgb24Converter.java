/*
 * Supplies the lookup table for palette-to-RGB conversion: each pixel packed in a source byte
 * becomes the red, green and blue bytes of its palette color, read from bits 16-23, 8-15 and 0-7
 * of the packed int. The top byte is dropped.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class PaletteToRgb24Converter extends IndexedPixelConverter {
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

                byte r = (byte) (color >> 16 & 255);
                byte g = (byte) (color >> 8 & 255);
                byte b = (byte) (color & 255);

                lut[n][o++] = r;
                lut[n][o++] = g;
                lut[n][o++] = b;
            }
        }

        return lut;
    }
}
