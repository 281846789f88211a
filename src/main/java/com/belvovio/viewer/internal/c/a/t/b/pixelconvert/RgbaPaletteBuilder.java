/*
 * Builds IndexedPaletteUnpacker's 256-row table for four-byte red, green, blue, alpha output: row
 * i holds the palette entries of the indices packed in source byte i, most significant index
 * first.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class RgbaPaletteBuilder extends IndexedPaletteUnpacker {
    @Override
    protected byte[][] buildPalette(int[] table) {
        byte[][] destination = new byte[256][];

        int entryWidth = this.bytesPerEntry * this.indicesPerByte;
        for (int i = 0; i < 256; i++) {
            destination[i] = new byte[entryWidth];

            int p = 0;
            for (int j = 0; j < this.indicesPerByte; j++) {
                int bitShift = 8 - this.sourceBitsPerPixel * (j + 1);
                int index = i >> bitShift & this.indexMask;
                // Shifting by 24 and casting keeps the top byte as alpha. Four bytes are written
                // per index, so bytesPerEntry must be at least 4 or the row overruns.
                byte a = (byte) (table[index] >> 24);
                byte r = (byte) (table[index] >> 16 & 0xFF);
                byte g = (byte) (table[index] >> 8 & 0xFF);
                byte b = (byte) (table[index] & 0xFF);
                destination[i][(p++)] = r;
                destination[i][(p++)] = g;
                destination[i][(p++)] = b;
                destination[i][(p++)] = a;
            }
        }
        return destination;
    }
}
