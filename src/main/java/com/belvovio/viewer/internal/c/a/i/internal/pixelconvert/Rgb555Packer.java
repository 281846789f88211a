/*
 * Builds the 256-entry table that PaletteIndexConverter uses to turn each source byte of packed
 * palette indexes into 16-bit 5-5-5 pixels. Each pixel is two bytes, low byte first, with blue in
 * bits 0 to 4, green in 5 to 9 and red in 10 to 14.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class Rgb555Packer extends PaletteIndexConverter {
    private static final int FIVE_BIT_MAX = 31;

    @Override
    protected byte[][] buildLookupTable(int[] argb32Entries) {
        byte[][] result = new byte[1 << 8][];
        int bytesPerRow = this.bytesPerPixel * this.pixelsPerByte4;
        for (int i = 0; i < result.length; i++) {
            result[i] = new byte[bytesPerRow];
            int writeIndex = 0;
            for (int j = 0; j < this.pixelsPerByte4; j++) {
                int shift = 8 - ((j + 1) * this.sourceBitsPerPixel);
                int argb = argb32Entries[(i >> shift) & this.indexMask];
                int blue = (argb & 255);
                int g = ((argb >> 8) & 255);
                int r = ((argb >> 16) & 255);

                // Divides by 255/31, the same value as Rgb16Utils.SCALE_5BIT, and adds 0.5 before
                // the int conversion; 255 gives 31.5 first, and the mask keeps the result within
                // five bits.
                int blue5 = TypeHelper.castToInt32((double) blue / 8.225806451612904 + .5) & FIVE_BIT_MAX;
                int g5 = TypeHelper.castToInt32((double) g / 8.225806451612904 + .5) & FIVE_BIT_MAX;
                int r5 = TypeHelper.castToInt32((double) r / 8.225806451612904 + .5) & FIVE_BIT_MAX;
                int packed = blue5 | (g5 << 5) | (r5 << 10);
                result[i][writeIndex++] = (byte) (packed & 255);
                result[i][writeIndex++] = (byte) ((packed & 0xFF00) >> 8);
            }
        }

        return result;
    }
}
