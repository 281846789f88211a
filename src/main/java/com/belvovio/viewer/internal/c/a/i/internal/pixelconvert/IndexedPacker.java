/*
 * Maps each three-byte B, G, R source pixel to the nearest palette entry and packs the indices
 * into bytes, most significant bits first, with several pixels per output byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

/**
 * Packs 24-bit pixel data into bit-packed indexed rows using the nearest palette color.
 */
class IndexedPacker extends PaletteConverterBase {
    /**
     * Holds the bits of the current output byte. It is cleared after each store, and a store
     * always happens on a row's last pixel, so no bits carry into the next row.
     */
    private byte bitBuffer;

    @Override
    protected void convertIndexedRow(byte[] sourcePixels, int srcBase, int stride, int width, int height,
                                     byte[] targetPixels, int dstBase, int pixelStep, int maskBits) {
        for (int row = 0; row < height; ++row) {
            int srcOffset = srcBase + sourceLineSize * row;
            int dstOffset = row * pixelStep + dstBase;
            int bitPos = maskBits;
            int col = 0;
            for (int srcPos = srcOffset; col < width; srcPos += bytesPerRow) {
                int bIdx = srcPos, gIdx = srcPos + 1, rIdx = srcPos + 2;
                int argb = 0xFF000000 | ((sourcePixels[rIdx] & 0xFF) << 16) | ((sourcePixels[gIdx] & 0xFF) << 8) | (sourcePixels[bIdx] & 0xFF);
                int paletteIndex = palette.getNearestColorIndex(argb);
                // An index above mask would spill past the bit width, so fallbackIndex is used
                // instead.
                if (paletteIndex > mask) paletteIndex = fallbackIndex;
                bitBuffer = (byte) ((bitBuffer & 0xFF) | (byte) (paletteIndex << bitPos));
                // With maskBits 7 and destinationBitsPerPixel 1, indices land at bits 7 down to 0
                // and the byte is stored after the eighth pixel.
                bitPos -= destinationBitsPerPixel;
                if (bitPos < 0 || col + 1 == width) {
                    bitPos = initialShift;
                    targetPixels[dstOffset++] = bitBuffer;
                    bitBuffer = 0;
                }
                col++;
            }
        }
    }
}
