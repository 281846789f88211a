/*
 * Writes each gray source byte as four bytes in blue, green, red, alpha order, with alpha fixed at
 * 0xFF; source rows step by sourceLineSize and destination rows by dstStride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class GrayToArgbConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] srcRow, int srcPtr, int srcIndex, int width, int height, byte[] dstRow, int dstPtr
            , int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcPos = srcPtr + y * sourceLineSize;
            int dstPos = y * dstStride + dstPtr;
            for (int x = 0; x < width; x++) {
                byte gray = srcRow[x + srcPos];
                dstRow[dstPos++] = gray;  // b
                dstRow[dstPos++] = gray;  // g
                dstRow[dstPos++] = gray; // r
                dstRow[dstPos++] = (byte) 0xFF; // alpha
            }
        }
    }
}
