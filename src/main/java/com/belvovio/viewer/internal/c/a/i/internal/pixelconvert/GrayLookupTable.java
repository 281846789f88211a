/*
 * Precomputes, for each of the 256 possible packed source bytes, the gray values of every pixel it
 * holds, three equal bytes per pixel. Each value is the luminance of the palette entry that the
 * pixel's index selects.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class GrayLookupTable extends PackedPixelConverter {
    @Override
    protected byte[][] buildLookupTable(int[] paletteSource) {
        byte[][] table = new byte[256][];
        int newLength = bytesPerPixel * pixelsPerByte4;
        for (int n = 0; n < 256; n++) {
            table[n] = new byte[newLength];
            int c = 0;
            for (int b = 0; b < pixelsPerByte4; b++) {
                // Pixels are read from the high bits down: with 2 bits per pixel, b = 0 shifts by
                // 6 and b = 3 by 0, and the result is masked by indexMask.
                int aa = paletteSource[(n >> (8 - (b + 1) * sourceBitsPerPixel)) & indexMask];

                int gray = 2126 * ((aa >> 16) & 0xff) + 7152 * ((aa >> 8) & 0xff) + 722 * (aa & 0xff);
                // The weights are scaled by 10000 and the result is rounded half up. White (255,
                // 255, 255) sums to 2550000, which gives 255.
                gray = gray / 10000 + (gray % 10000 >= 5000 ? 1 : 0);
                byte bitmapData = (byte) (gray);

                table[n][c++] = bitmapData;
                table[n][c++] = bitmapData;
                table[n][c++] = bitmapData;
            }
        }

        return table;
    }
}
