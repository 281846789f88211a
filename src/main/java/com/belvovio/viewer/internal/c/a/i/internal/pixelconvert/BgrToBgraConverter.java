/*
 * Widens each three-byte pixel to four bytes. The first and third source bytes trade places, the
 * middle byte stays, and a fourth byte of 0xFF makes every output pixel opaque.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class BgrToBgraConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            // Each pixel reads 3 source bytes and writes 4, so the output needs a third more space
            // per row than the input.
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            for (int col = 0; col < width; col++) {
                byte r = src[srcPos++];
                byte g = src[srcPos++];
                byte b = src[srcPos++];
                dst[dstPos++] = b;
                dst[dstPos++] = g;
                dst[dstPos++] = r;
                dst[dstPos++] = (byte) 0xFF;
            }
        }
    }
}
