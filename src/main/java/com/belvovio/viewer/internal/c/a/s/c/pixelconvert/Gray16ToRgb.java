/*
 * Expands two-byte gray samples into three-byte pixels by copying the first byte of each sample to
 * all three output bytes; the second byte of each sample is never read.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class Gray16ToRgb extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcBitOffset, int width, int height,
                               byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + this.srcLineSize * row;
            int dstIndex = row * dstStride + dstOffset;
            int srcIndex = rowStart;

            for (int x = 0; x < width; ++x) {
                byte gray = src[srcIndex];
                dst[dstIndex++] = gray;
                dst[dstIndex++] = gray;
                dst[dstIndex++] = gray;
                // Source moves 2 bytes per pixel while output moves 3, so a width of 10 reads 20
                // bytes and writes 30 per row.
                srcIndex += 2;
            }
        }

    }
}
