/*
 * Fills PaletteBase's per-byte table for 24-bit output, where each packed source index selects a
 * palette color that is written as blue, green, red bytes, with the highest-bit pixel first.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class BgrPalette extends PaletteBase {

    @Override
    protected byte[][] buildLookupTable(int[] ai) {
        byte[][] dst = new byte[256][];
        int rowSize = this.bytesPerGroup * this.groupsPerByte;
        for (int i = 0; i < 256; i++) {
            dst[i] = new byte[rowSize];
            byte r;
            byte g;
            byte b;
            int di = 0;
            for (int j = 0; j < this.groupsPerByte; j++) {
                // For 2 bits per pixel and j = 1 this is (i >> 4) & 3, the second pixel from the
                // top of the byte.
                int idx = ai[i >> 8 - (this.srcBitsPerPixel * (j + 1)) & this.indexMask];
                r = (byte) (idx >> 16 & 0xFF);
                g = (byte) (idx >> 8 & 0xFF);
                b = (byte) (idx & 0xFF);
                dst[i][di++] = b;
                dst[i][di++] = g;
                dst[i][di++] = r;
            }
        }

        return dst;
    }
}
