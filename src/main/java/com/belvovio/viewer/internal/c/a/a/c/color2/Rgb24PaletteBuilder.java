/*
 * Builds a 256-entry table that turns one byte of packed indexes into consecutive R, G, B bytes
 * per index, taken from bits 16-23, 8-15 and 0-7 of each colour.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class Rgb24PaletteBuilder extends PaletteExpandConverter {
    @Override
    protected byte[][] buildPalette(int[] colors) {
        byte[][] newMap = new byte[256][];
        int newBytesPerPixel = this.bytesPerPixel * this.indexesPerByte;

        for (int b = 0; b < 256; ++b) {
            newMap[b] = new byte[newBytesPerPixel];
            int destIndex = 0;

            for (int j = 0; j < this.indexesPerByte; ++j) {
                // Fields are read high bits first; with 4 bits per index, byte 0x3A gives indexes
                // 3 then 10.
                int index = b >> 8 - (j + 1) * destinationBitsPerPixel & this.maxIndex;
                byte r = (byte) (colors[index] >> 16 & 255);
                byte g = (byte) (colors[index] >> 8 & 255);
                byte blue = (byte) (colors[index] & 255);
                newMap[b][destIndex++] = r;
                newMap[b][destIndex++] = g;
                newMap[b][destIndex++] = blue;
            }
        }

        return newMap;
    }
}
