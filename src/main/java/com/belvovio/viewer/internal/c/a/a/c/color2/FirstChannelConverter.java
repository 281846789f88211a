package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Copies every third byte of the whole source buffer to the destination
 */
public class FirstChannelConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] src, int index, int x, int width, int height, byte[] dst, int destIndex, int destStride) {
        int dstIndex = 0;

        // The output holds src.length / 3 bytes, rounded up. index, width, height and the
        // destination offset and stride are not used.
        for (int i = 0; i < src.length; i += 3) {
            dst[dstIndex++] = src[i];
        }

    }
}
