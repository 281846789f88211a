/*
 * Builds IndexedPaletteUnpacker's 256-row table for three-byte output in red, green, blue order:
 * row i holds the palette colors of the indices packed in source byte i, most significant first,
 * with the top byte dropped.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class RgbPaletteBuilder extends IndexedPaletteUnpacker {
    @Override
    protected byte[][] buildPalette(int[] table) {
        byte[][] destination = new byte[256][];

        int entryWidth = this.bytesPerEntry * this.indicesPerByte;
        for (int i = 0; i < 256; i++) {
            destination[i] = new byte[entryWidth];

            int p = 0;
            for (int j = 0; j < this.indicesPerByte; j++) {
                // The mask isolates one index; at 1 bit per pixel the shifts run from 7 down to 0,
                // giving eight three-byte entries per row.
                int bitShift = 8 - this.sourceBitsPerPixel * (j + 1);
                int index = i >> bitShift & this.indexMask;
                byte r = (byte) (table[index] >> 16 & 0xFF);
                byte g = (byte) (table[index] >> 8 & 0xFF);
                byte b = (byte) (table[index] & 0xFF);

                destination[i][(p++)] = r;
                destination[i][(p++)] = g;
                destination[i][(p++)] = b;
            }
        }
        return destination;
    }
}
