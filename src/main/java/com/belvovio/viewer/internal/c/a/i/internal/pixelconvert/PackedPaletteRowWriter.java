package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

/**
 * Packs several converted source bytes into each destination byte when the
 * destination uses fewer bits per pixel than the source.
 */
class PackedPaletteRowWriter extends PackedPaletteConverter {
    /**
     * Persists across calls. A partly filled byte of the last row stays here until it fills or the
     * span reaches the right edge of bounds; earlier rows write theirs out at the end of the row.
     */
    private byte accumulator;

    @Override
    protected void convertRow(
            byte[] src, int srcOffset, int startX, int width, int rows, byte[] dst, int dstOffset, int dstStride
    ) {
        int endBit = startX + width * this.sourceBitsPerPixel;
        int sourceByteCount = (endBit - 1) / 8 - startX / 8 + 1;
        int destBitsPerPixel = this.destinationBitsPerPixel;
        // Destination depth must not exceed the source depth, otherwise this is 0 and 8 / 0 throws
        // ArithmeticException.
        int packsPerSourceByte = this.sourceBitsPerPixel / destBitsPerPixel;
        int bitsPerSourceByte = packsPerSourceByte * 8;
        int bitsPerPack = 8 / packsPerSourceByte;
        int firstPackInByte = (startX % bitsPerSourceByte) / 8;
        boolean fullLine = (endBit - 1) / 8 == (this.bounds.getRight() * this.sourceBitsPerPixel - 1) / 8;
        for (int row = 0; row < rows; row++) {
            int srcPos = srcOffset + this.sourceLineSize * row;
            int dstPos = row * dstStride + dstOffset;
            int packIndex = firstPackInByte;
            int dstByteIndex = 0;
            for (int i = 0; i < sourceByteCount; i++) {
                byte packedValue = src[srcPos++];
                // Entries keep their pixels in the high bits, so each later byte shifts right one
                // slot. From 4 to 1 bit, four 2-bit slots make one byte.
                byte packedUnpacked = (byte) ((this.packedLookup[packedValue & 255] & 255) >> bitsPerPack * packIndex);
                this.accumulator |= packedUnpacked;
                packIndex++;
                if (packIndex == packsPerSourceByte) {
                    packIndex = 0;
                    dst[dstPos + dstByteIndex++] = this.accumulator;
                    this.accumulator = 0;
                }
            }

            if ((fullLine || row < rows - 1) && packIndex > 0) {
                dst[dstPos + dstByteIndex] = this.accumulator;
                this.accumulator = 0;
            }
        }
    }
}
