/*
 * Expands two-byte gray-and-alpha pixels into three equal gray bytes and drops the alpha byte;
 * source rows step by sourceLineSize and destination rows by dstStride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class GrayAlphaToRgbConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] srcRow, int srcPtr, int srcIndex, int width, int height, byte[] dstRow, int dstPtr
            , int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcPos = srcPtr + y * sourceLineSize;
            int dstPos = y * dstStride + dstPtr;
            for (int x = 0; x < width; x++) {
                byte gray = srcRow[srcPos++];
                srcPos++; //alpha
                dstRow[dstPos++] = gray; // r
                dstRow[dstPos++] = gray; // g
                dstRow[dstPos++] = gray; // b
            }
        }
    }
}
