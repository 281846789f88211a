/*
 * Builds IndexedPaletteUnpacker's 256-row table for gray output: each index packed in source byte
 * i becomes the weighted luminance of its palette color, repeated in three bytes.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.imaging.shared.runtime.system.convert.NumericCast;

public class GrayPaletteBuilder extends IndexedPaletteUnpacker {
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

                byte r = (byte) (table[index] >> 16 & 0xFF);
                byte g = (byte) (table[index] >> 8 & 0xFF);
                byte b = (byte) (table[index] & 0xFF);

                // The & 0xFF undoes sign extension of the byte casts, so 200 stays 200 rather than
                // -56. The weights sum to 1, so white (255,255,255) gives about 255 and black
                // gives 0.
                byte c = NumericCast.toByte(
                        Double.valueOf(0.2126D * (r & 0xFF) + 0.7152D * (g & 0xFF) + 0.0722D * (b & 0xFF)), 14);

                destination[i][(p++)] = c;
                destination[i][(p++)] = c;
                destination[i][(p++)] = c;
            }
        }
        return destination;
    }
}
