/*
 * Packs four-byte pixels into palette indices of outBitsPerSample bits, several to an output byte.
 * Each pixel's bytes are joined into an int with the first byte lowest, then looked up with
 * palette.getColorIndex. Any index above lastSrcByte is replaced by srcPadding. The packedByte
 * field carries a partly filled byte from pixel to pixel.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class MonochromePacker extends BitPackedConverter {
    /**
     * Holds the bits gathered so far for the current output byte. It is reset to zero after each
     * write.
     */
    private byte packedByte;

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcBitOffset, int width,
                           int height, byte[] dst, int dstOffset, int dstStride, int startShift) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + this.srcLineSize * row;
            int dstIndex = row * dstStride + dstOffset;
            int shift = startShift;

            for (int x = 0; x < width; ++x) {
                // Pixels lie sourceStride bytes apart within a row.
                int srcIndex = x * this.sourceStride + rowStart;
                byte b0 = src[srcIndex++];
                byte b1 = src[srcIndex++];
                byte b2 = src[srcIndex++];
                byte b3 = src[srcIndex];
                int argb = (b3 & 255) << 24 | (b2 & 255) << 16 | (b1 & 255) << 8 | b0 & 255;
                int index = palette.getColorIndex(argb);
                if (index > this.lastSrcByte) {
                    index = this.srcPadding;
                }

                // indices are packed from the high bits down; the byte is flushed when full or at row end
                this.packedByte = (byte) ((this.packedByte & 255) | (byte) (index << shift) & 255);
                shift -= this.outBitsPerSample;
                // Example with startShift 7 and outBitsPerSample 1: indices go in at shifts 7 down
                // to 0. After the eighth pixel the shift is -1, so the byte is written. Writing at
                // row end means the next row always begins a fresh byte.
                if (shift < 0 || x + 1 == width) {
                    shift = this.leftoverShift;
                    dst[dstIndex++] = this.packedByte;
                    this.packedByte = 0;
                }
            }
        }

    }
}
