package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class Rgb24ToChannel0 extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcBitOffset, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int dstIndex = 0;

        // Keeps the first byte of every three in each row; rows start srcLineSize and dstStride
        // bytes apart.
        for (int row = 0; row < height; row++) {
            int i = srcOffset + row * this.srcLineSize;
            dstIndex = dstOffset + row * dstStride;
            for (int col = 0; col < width; col++, i += 3) {
                dst[dstIndex++] = src[i];
            }
        }

    }
}
