package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Converts 24-bit RGB pixels to YCbCr color triples
 */
public class RgbToYCbCrConverter extends RgbToYccTableBase {

    @Override
    protected void writeRows(byte[] src, int index, int x, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        // dstPos starts each row at dstIndex plus dstStride bytes per row.
        int dstPos = 0;

        for (int y = 0; y < height; ++y) {
            dstPos = dstIndex + dstStride * y;
            // rows are read from the source index onwards
            int srcPos = index + this.lineSize * y;

            for (int i = 0; i < width; ++i) {
                int x1 = src[srcPos++];
                int y1 = src[srcPos++];
                int z1 = src[srcPos++];
                // The third byte takes the red weight and the first byte takes the blue weight, so
                // input pixels are read as B, G, R. The output is Y, Cb, Cr.
                dst[dstPos++] = (byte) (this.yccTable[0 + (z1 & 255)] + this.yccTable[256 + (y1 & 255)] + this.yccTable[512 + (x1 & 255)] >> 16);
                dst[dstPos++] = (byte) (this.yccTable[768 + (z1 & 255)] + this.yccTable[1024 + (y1 & 255)] + this.yccTable[1280 + (x1 & 255)] >> 16);
                dst[dstPos++] = (byte) (this.yccTable[1280 + (z1 & 255)] + this.yccTable[1536 + (y1 & 255)] + this.yccTable[1792 + (x1 & 255)] >> 16);
            }
        }

    }
}
