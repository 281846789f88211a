/*
 * Builds a 256-entry table keyed by a byte of packed palette indices. Each entry holds, for every
 * index in that byte, the luminance of that palette color written three times.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class PaletteToGrayLookup extends PaletteExpandConverter {

    @Override
    protected byte[][] buildPalette(int[] paletteColors) {
        final int paletteBytes = BytesPerPixel * indexesPerByte;
        final int totalEntries = 256;

        byte[][] grayPalette = new byte[totalEntries][];

        for (int i = 0; i < totalEntries; i++) {
            grayPalette[i] = new byte[paletteBytes];
            int offset = 0;

            for (int j = 0; j < indexesPerByte; j++) {
                // Indices are taken from the most significant bits first. With bitsPerIndex 4 and
                // maxIndex 15, byte 0xA3 yields 10 for j of 0 and 3 for j of 1.
                int color = paletteColors[(i >> (8 - ((j + 1) * bitsPerIndex))) & maxIndex];

                // Palette colors are packed with red in bits 16-23, green in bits 8-15 and blue in
                // bits 0-7.
                byte red   = (byte) ((color >> 16) & 0xFF);
                byte green = (byte) ((color >> 8) & 0xFF);
                byte blue  = (byte) (color & 0xFF);

                // calculate luminance (weighted RGB)
                double luminance =
                        0.2126 * (red   & 0xFF) +
                                0.7152 * (green & 0xFF) +
                                0.0722 * (blue  & 0xFF);

                byte gray = CharFactory.toByte(Double.valueOf(luminance), 14);

                grayPalette[i][offset++] = gray;
                grayPalette[i][offset++] = gray;
                grayPalette[i][offset++] = gray;
            }
        }

        return grayPalette;
    }
}
