/*
 * Fills PaletteBase's per-byte table for 32-bit output, writing each packed index's palette color
 * as red, green, blue, alpha bytes, with the highest-bit pixel first.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class Rgba32Palette extends PaletteBase {

    @Override
    protected byte[][] buildLookupTable(int[] ai) {
        byte[][] dst = new byte[256][];
        int rowSize = this.bytesPerGroup * this.groupsPerByte;
        for (int i = 0; i < 256; i++) {
            dst[i] = new byte[rowSize];
            byte r;
            byte g;
            byte b;
            byte a;
            int di = 0;
            for (int j = 0; j < this.groupsPerByte; j++) {
                int idx = ai[i >> 8 - (this.srcBitsPerPixel * (j + 1)) & this.indexMask];
                // The cast keeps only the low 8 bits, so the top byte needs no mask.
                a = (byte) (idx >> 24);
                r = (byte) (idx >> 16 & 0xFF);
                g = (byte) (idx >> 8 & 0xFF);
                b = (byte) (idx & 0xFF);
                dst[i][di++] = r;
                dst[i][di++] = g;
                dst[i][di++] = b;
                dst[i][di++] = a;
            }
        }

        return dst;
    }
}
