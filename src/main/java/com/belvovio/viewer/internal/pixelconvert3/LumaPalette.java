/*
 * Fills PaletteBase's per-byte table for gray output: each packed index's palette color is reduced
 * to one luma value, which is stored three times as a 24-bit pixel.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class LumaPalette extends PaletteBase {

    @Override
    protected byte[][] buildLookupTable(int[] ai) {
        byte[][] dst = new byte[256][];
        int rowSize = this.bytesPerGroup * this.groupsPerByte;
        for (int i = 0; i < 256; i++) {
            dst[i] = new byte[rowSize];
            int di = 0;
            for (int j = 0; j < this.groupsPerByte; j++) {
                int idx = ai[i >> (8 - this.srcBitsPerPixel * (j + 1)) & this.indexMask];
                // Rec. 709 luma weights scaled by 10000, rounded to nearest
                int addend = 2126 * (idx >> 16 & 0xFF) + 7152 * (idx >> 8 & 0xFF) + (722 * (idx & 0xFF));
                // Integer rounding: white gives 2550000, which becomes 255; a remainder of 5000 or
                // more adds one.
                byte num = (byte) (addend / 10000 + (addend % 10000 >= 5000 ? 1 : 0));
                // Three bytes are written per pixel, so a row is filled exactly only when
                // bytesPerGroup is 3.
                dst[i][di++] = num;
                dst[i][di++] = num;
                dst[i][di++] = num;
            }
        }

        return dst;
    }
}
