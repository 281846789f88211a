/*
 * Copies 4-byte pixels row by row, swapping the first and third bytes so B,G,R,A becomes R,G,B,A
 * while the fourth byte passes through unchanged. Rows are counted by width, and each row converts
 * srcLeft pixels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Bgra32Packer extends PixelConverter {
    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcStride, int srcLeft, int width, byte[] dst,
            int dstOffset, int dstStride) {
        for (int y = 0; y < width; y++) {
            int pixelOffset = srcOffset + sourceLineSize * y;
            int dstIdx = y * dstStride + dstOffset;

            // Source and destination both advance four bytes per pixel, so a row spans 4 × srcLeft
            // bytes on each side.
            int srcIdx = pixelOffset;
            for (int x = 0; x < srcLeft; x++) {
                byte b = src[srcIdx++];
                byte g = src[srcIdx++];
                byte r = src[srcIdx++];
                byte a = src[srcIdx++];
                dst[dstIdx++] = r;
                dst[dstIdx++] = g;
                dst[dstIdx++] = b;
                dst[dstIdx++] = a;
            }
        }
    }
}
