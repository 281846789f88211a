/*
 * Builds a 256-entry table that maps each possible packed input byte to the palette colors of all
 * the indices it holds, stored in blue, green, red byte order.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class PackedIndexToRgb extends IndexedPixelConverter {
    @Override
    protected byte[][] buildLookupTable(int[] palette) {
        byte[][] lookup = new byte[256][];
        for (int i = 0; i < 256; i++) {
            lookup[i] = new byte[this.bytesPerGroup * this.pixelsPerByte7];
            int entryIndex = 0;
            for (int j = 0; j < this.pixelsPerByte7; j++) {
                // Indices are taken from the high bits down. With inBitsPerSample 4 and a mask of
                // 15, the byte 0xA3 gives index 10 and then index 3.
                int paletteIndex = (i >> (8 - ((j + 1) * this.inBitsPerSample))) & this.indexMask;
                int color = palette[paletteIndex];
                byte r = (byte) ((color >> 16) & 255);
                byte g = (byte) ((color >> 8) & 255);
                byte b = (byte) (color & 255);
                lookup[i][entryIndex++] = b;
                lookup[i][entryIndex++] = g;
                lookup[i][entryIndex++] = r;
            }
        }
        return lookup;
    }
}
