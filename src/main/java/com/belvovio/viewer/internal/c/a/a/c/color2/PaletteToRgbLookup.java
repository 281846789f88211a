/*
 * Builds a 256-entry table keyed by a byte of packed palette indices. Each entry lists the palette
 * colors of the indices in that byte, most significant bits first, as blue, green, red bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class PaletteToRgbLookup extends PaletteExpandConverter {

    @Override
    protected byte[][] buildPalette(int[] paletteColors) {
        byte[][] lookup = new byte[256][];
        final int paletteLength = BytesPerPixel * indexesPerByte;
        final int paletteCount = 256;

        for (int i = 0; i < paletteCount; i++) {
            lookup[i] = new byte[paletteLength];
            int offset = 0;

            for (int j = 0; j < indexesPerByte; j++) {
                int color = paletteColors[(i >> (8 - ((j + 1) * bitsPerIndex))) & maxIndex];

                byte red   = (byte) ((color >> 16) & 0xFF);
                byte green = (byte) ((color >> 8)  & 0xFF);
                byte blue  = (byte) (color & 0xFF);

                // Blue is written before red, which reverses the order of the packed color.
                lookup[i][offset++] = blue;
                lookup[i][offset++] = green;
                lookup[i][offset++] = red;
            }
        }

        return lookup;
    }
}
