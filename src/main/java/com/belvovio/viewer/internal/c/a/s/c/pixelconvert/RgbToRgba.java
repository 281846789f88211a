/*
 * Widens three-byte pixels to four bytes by copying the three bytes in order and appending 0xFF.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class RgbToRgba extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcBitOffset, int width, int height,
                               byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + this.srcLineSize * row;
            int dstIndex = row * dstStride + dstOffset;

            for (int x = 0; x < width; ++x) {
                // Pixel x starts 3x bytes into its row. A width of 4 reads 12 bytes per row and
                // writes 16 from the destination row start.
                int srcIndex = x * 3 + rowStart;
                byte first = src[srcIndex++];
                byte second = src[srcIndex++];
                byte third = src[srcIndex];
                dst[dstIndex++] = first;
                dst[dstIndex++] = second;
                dst[dstIndex++] = third;
                dst[dstIndex++] = -1;
            }
        }

    }
}
