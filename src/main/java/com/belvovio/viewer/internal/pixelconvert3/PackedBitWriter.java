/*
 * Packs palette indexes into a narrower bit depth by combining several source bytes into each
 * output byte. It reads PackedPaletteConverter's table, which in this case holds each source
 * byte's pixels in the top bits of one byte. Each entry is shifted right by its position and ORed
 * into an accumulator, and the accumulator is written once a full byte is collected.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class PackedBitWriter extends PackedPaletteConverter {

    private byte accumulator;

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int srcWidth, int srcHeight, byte[] dst,
                               int dstOffset, int dstLineSize) {
        final int src2 = (srcX + srcWidth * srcBitsPerPixel - 1) / 8;
        final int count = src2 - srcX / 8 + 1;
        // For 4 bits in and 1 bit out: 4 source bytes make one output byte, that output byte
        // covers 32 source bits, and each source byte contributes 2 bits.
        final int itemsPerBullk = srcBitsPerPixel / destBitsPerPixel;
        final int bits = itemsPerBullk * 8;
        final int bitsPerItem = 8 / itemsPerBullk;
        // startIndex is the source byte's position inside its output group, so a row that starts
        // mid-group shifts its first bits into the right place.
        final int bitsStart = srcX % bits;
        final int startIndex = bitsStart / 8;
        // True when the range reaches the last source byte of the image row, where a partly filled
        // output byte must still be written.
        boolean isLastPixel = src2 == (sourceBounds.getRight() * srcBitsPerPixel - 1) / 8;
        for (int i = 0; i < srcHeight; i++) {
            int srcIndex = srcOffset + srcLineSize * i;
            int dstIndex = i * dstLineSize + dstOffset;
            int items = startIndex;
            for (int j = 0; j < count; j++) {
                // Several source bytes are merged into one destination byte
                byte b = (byte) ((lookup[src[srcIndex++] & 0xFF] & 0xFF) >> (bitsPerItem * items));
                // The accumulator is a field, so bits unflushed after the last row stay for the
                // next call.
                accumulator |= b;
                items++;
                if (items == itemsPerBullk) {
                    items = 0;
                    dst[dstIndex++] = accumulator;
                    accumulator = 0;
                }
            }
            if (isLastPixel && items > 0) {
                dst[dstIndex] = accumulator;
                accumulator = 0;
            } else if (i < srcHeight - 1) {
                accumulator = 0;
            }
        }
    }
}
