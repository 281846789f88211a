package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Copies the first byte of every 3-byte pixel of each row to the destination
 */
public class FirstChannelConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] src, int index, int x, int width, int height, byte[] dst, int destIndex, int destStride) {
        int dstIndex = 0;

        // Rows start lineSize bytes apart in src and destStride bytes apart in dst.
        for (int row = 0; row < height; row++) {
            int i = index + row * this.lineSize;
            dstIndex = destIndex + row * destStride;
            for (int col = 0; col < width; col++, i += 3) {
                dst[dstIndex++] = src[i];
            }
        }

    }
}
