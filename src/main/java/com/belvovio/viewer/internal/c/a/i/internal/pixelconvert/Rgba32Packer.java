/*
 * Builds the 256-entry table that PaletteIndexConverter uses to expand one source byte of packed
 * palette indexes into four bytes per pixel, in red, green, blue, alpha order, with pixels taken
 * from the high bits down.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Rgba32Packer extends PaletteIndexConverter {
    @Override
    protected byte[][] buildLookupTable(int[] argb32Entries) {
        byte[][] result = new byte[1 << 8][];
        // With 2-bit indexes an entry covers four pixels, so it is 16 bytes long when
        // bytesPerPixel is 4.
        int bytesPerRow = this.bytesPerPixel * this.pixelsPerByte4;
        for (int i = 0; i < result.length; i++) {
            result[i] = new byte[bytesPerRow];
            int writeIndex = 0;
            for (int j = 0; j < this.pixelsPerByte4; j++) {
                int shift = 8 - ((j + 1) * this.sourceBitsPerPixel);
                int argb = argb32Entries[(i >> shift) & this.indexMask];
                byte a = (byte) (argb >> 24);
                byte r = (byte) ((argb >> 16) & 255);
                byte g = (byte) ((argb >> 8) & 255);
                byte b = (byte) (argb & 255);
                result[i][writeIndex++] = r;
                result[i][writeIndex++] = g;
                result[i][writeIndex++] = b;
                result[i][writeIndex++] = a;
            }
        }

        return result;
    }
}
