package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class Rgb24ToChannel0 extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcBitOffset, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int dstIndex = 0;

        // Keeps the first byte of every three across the whole array, writing from index zero.
        for (int i = 0; i < src.length; i += 3) {
            dst[dstIndex++] = src[i];
        }

    }
}
