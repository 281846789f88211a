/*
 * Builds the 256-entry table that PaletteIndexConverter uses to turn one source byte of packed
 * palette indexes into red, green, blue bytes, three per pixel, in the same left-to-right order as
 * the pixels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Rgb24Packer extends PaletteIndexConverter {
    @Override
    protected byte[][] buildLookupTable(int[] argb32Entries) {
        byte[][] result = new byte[1 << 8][];
        // Each entry holds every pixel of the byte, including those left of the span; convertRow
        // skips those by starting its copy part way in.
        int bytesPerRow = this.bytesPerPixel * this.pixelsPerByte4;
        for (int i = 0; i < result.length; i++) {
            result[i] = new byte[bytesPerRow];
            int writeIndex = 0;
            for (int j = 0; j < this.pixelsPerByte4; j++) {
                int shift = 8 - ((j + 1) * this.sourceBitsPerPixel);
                int argb = argb32Entries[(i >> shift) & this.indexMask];
                byte r = (byte) ((argb >> 16) & 255);
                byte g = (byte) ((argb >> 8) & 255);
                byte b = (byte) (argb & 255);
                result[i][writeIndex++] = r;
                result[i][writeIndex++] = g;
                result[i][writeIndex++] = b;
            }
        }

        return result;
    }
}
