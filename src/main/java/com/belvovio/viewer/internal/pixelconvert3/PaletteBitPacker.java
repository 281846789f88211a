/*
 * Builds an ARGB int from each source pixel's four bytes, looks up the nearest palette index and
 * packs the indices high bits first into destination bytes. pixelBuffer carries the partly filled
 * byte from pixel to pixel and is cleared after each flush.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class PaletteBitPacker extends IndexedPaletteConverter {
    private byte pixelBuffer;
    
    @Override
    protected void convertRowIndexed(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                                     byte[] dstBuffer, int dstOffset, int dstStride, int initialBitPos) {
        for (int y = 0; y < frameHeight; y++) {
            int srcRow = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int bitsInPerm = initialBitPos;
            for (int x = 0; x < frameWidth; x++) {
                // Source pixels are bytesPerRow bytes apart, a value initialize sets to
                // srcBitsPerPixel / 8.
                int pOffset = srcRow + (x * bytesPerRow);
                byte blue = buffer[pOffset++];
                byte green = buffer[pOffset++];
                byte red = buffer[pOffset++];
                byte alpha = buffer[pOffset];
                int color = ((alpha & 255) << 24) | ((red & 255) << 16) | ((green & 255) << 8) | (blue & 255);
                int index = colorPalette.getNearestColorIndex(color);
                // Indices too large for destBitsPerPixel fall back to transparentIndex.
                if (index > indexMask) {
                    index = transparentIndex;
                }
                // ORs the index into place. For example, with 2-bit output, index 3 at bit
                // position 6 sets bits 6 and 7.
                pixelBuffer = (byte) ((pixelBuffer & 255) | (byte) ((index & 255) << bitsInPerm));
                bitsInPerm -= destBitsPerPixel;
                // A partial byte at the end of a row is written with its unused low bits zero, so
                // every row starts on a fresh byte.
                if ((bitsInPerm < 0) || ((x + 1) == frameWidth)) {
                    bitsInPerm = initialShift;
                    dstBuffer[dstIdx++] = pixelBuffer;
                    pixelBuffer = 0;
                }
            }
        }
    }
}
