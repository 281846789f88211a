/*
 * Copies the first byte of every three-byte source pixel into a one-byte-per-pixel destination,
 * for lineCount rows of width pixels. Source rows lie sourceLineSize bytes apart and destination
 * rows lie dstStride bytes apart.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class ChannelExtractConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] source, int srcOffset, int srcStride, int width, int lineCount,
            byte[] pixelData, int dstOffset, int dstStride) {
        int srcIdx, dstIdx, pixelOffset;

        for (int y = 0; y < lineCount; y++) {
            srcIdx = srcOffset + sourceLineSize * y;
            dstIdx = dstOffset + dstStride * y;
            pixelOffset = 0;
            for (int x = 0; x < width; x++) {
                byte b = source[srcIdx + pixelOffset];
                pixelOffset += 3;
                pixelData[dstIdx++] = b;
            }
        }
    }
}
