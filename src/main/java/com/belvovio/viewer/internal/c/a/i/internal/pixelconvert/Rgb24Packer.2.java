/*
 * Drops the fourth byte of each 4-byte source pixel and copies the first three, in the same order,
 * into 3-byte destination pixels. The outer loop counts width rows, and each row converts srcLeft
 * pixels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Rgb24Packer extends PixelConverter {
    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcStride, int srcLeft, int width, byte[] dst,
            int dstOffset, int dstStride) {
        for (int y = 0; y < width; y++) {
            int pixelOffset = srcOffset + sourceLineSize * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcIdx = pixelOffset;

            for (int x = 0; x < srcLeft; x++) {
                byte r = src[srcIdx++];
                byte g = src[srcIdx++];
                byte b = src[srcIdx++];
                srcIdx++; 

                dst[dstIdx++] = r;
                dst[dstIdx++] = g;
                dst[dstIdx++] = b;
            }
        }
    }
}
