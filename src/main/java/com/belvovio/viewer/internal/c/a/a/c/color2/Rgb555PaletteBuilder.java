/*
 * Builds a 256-entry table that turns one byte of packed indexes into two low-byte-first bytes per
 * index. Each pair is a 15-bit value made of three 5-bit components.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class Rgb555PaletteBuilder extends PaletteExpandConverter {
    @Override
    protected byte[][] buildPalette(int[] colors) {
        byte[][] newMap = new byte[256][];
        int newBytesPerPixel = this.bytesPerPixel * this.indexesPerByte;

        for (int b = 0; b < 256; ++b) {
            newMap[b] = new byte[newBytesPerPixel];
            int destIndex = 0;

            for (int j = 0; j < this.indexesPerByte; ++j) {
                int index = b >> 8 - (j + 1) * this.destinationBitsPerPixel & this.maxIndex;
                // The component stored lowest comes from colour bits 0-7, and the one stored
                // highest comes from bits 16-23.
                int r = colors[index] & 255;
                int g = colors[index] >> 8 & 255;
                int blue = colors[index] >> 16 & 255;
                int key = (CharFactory.toInt32((double) r / 8.225806451612904D + 0.5D, 14) & 31) | ((CharFactory.toInt32((double) g / 8.225806451612904D + 0.5D, 14) & 31) << 5) | ((CharFactory.toInt32((double) blue / 8.225806451612904D + 0.5D, 14) & 31) << 10);
                // Example: fields 31, 0, 31 pack to 0x7C1F, written as 0x1F then 0x7C.
                newMap[b][destIndex++] = (byte) (key & 255);
                newMap[b][destIndex++] = (byte) ((key & '\uff00') >> 8);
            }
        }

        return newMap;
    }
}
