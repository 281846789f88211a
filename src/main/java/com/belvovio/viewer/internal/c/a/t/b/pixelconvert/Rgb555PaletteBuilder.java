/*
 * Builds IndexedPaletteUnpacker's 256-row table for 16-bit output: each index packed in source
 * byte i becomes its palette color reduced to three 5-bit fields, written as two bytes with the
 * low byte first.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.imaging.shared.runtime.system.convert.NumericCast;

public class Rgb555PaletteBuilder extends IndexedPaletteUnpacker {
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
                // The low byte of the palette entry goes to bits 0 to 4, the next byte to bits 5
                // to 9 and the third to bits 10 to 14; bit 15 stays 0.
                int r8 = table[index] & 0xFF;
                int g8 = table[index] >> 8 & 0xFF;
                int b8 = table[index] >> 16 & 0xFF;

                // Masking with 0x1F keeps each scaled channel within 0 to 31.
                int r5 = NumericCast.toInt(Double.valueOf(r8 / 8.225806451612904D + 0.5D), 14) & 0x1F;
                int g5 = NumericCast.toInt(Double.valueOf(g8 / 8.225806451612904D + 0.5D), 14) & 0x1F;
                int b5 = NumericCast.toInt(Double.valueOf(b8 / 8.225806451612904D + 0.5D), 14) & 0x1F;

                int result = r5 | g5 << 5 | b5 << 10;

                destination[i][(p++)] = ((byte) (result & 0xFF));
                destination[i][(p++)] = ((byte) ((result & 0xFF00) >> 8));
            }
        }
        return destination;
    }
}
