/*
 * Reads 3-byte source pixels and turns each into an opaque ARGB value, with the first byte read
 * placed in bits 16-23. It then finds the nearest palette index and packs the indices into
 * destination bytes from the high bits down.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class PaletteRgbConverter extends IndexedPaletteConverter {
    private byte pixelBuffer;
    @Override
    protected void convertRowIndexed(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                                     byte[] dstBuffer, int dstOffset, int dstStride, int initialBitPos) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int bitsInPerm = initialBitPos;
            int srcPtr = srcIdx;
            for (int x = 0; x < frameWidth; x++) {
                // Adding 256 before masking leaves the unsigned byte value, so byte -1 gives 255.
                // Alpha is forced to 0xFF.
                int argb = 0xFF000000 | ((256 + buffer[srcPtr++]) & 255) << 16 | ((256 + buffer[srcPtr++]) & 255) << 8
                        | (256 + buffer[srcPtr++]) & 255;
                int index = colorPalette.getNearestColorIndex(argb);
                if (index > indexMask) {
                    index = transparentIndex;
                }
                // Shifts the index to bitsInPerm and ORs it with whatever the byte already holds.
                pixelBuffer = (byte) ((index << bitsInPerm) | (256 + pixelBuffer & 255));
                bitsInPerm -= destBitsPerPixel;
                // The byte is stored and reset when its bits run out or the row ends, so 4-bit
                // output flushes after every second pixel.
                if ((bitsInPerm < 0) || ((x + 1) == frameWidth)) {
                    bitsInPerm = initialShift;
                    dstBuffer[dstIdx++] = pixelBuffer;
                    pixelBuffer = 0;
                }
            }
        }
    }
}
