/*
 * Packs 4-byte source pixels into 16-bit 5-5-5 values. The first three bytes become red, green and
 * blue, each scaled from 0..255 to 0..31, and the result is stored as two little-endian bytes. The
 * outer loop counts width rows and the inner loop counts startX pixels; the fourth source byte is
 * skipped by computing each pixel's index directly.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class Rgb555Packer extends PixelConverter {
    private static final int FIVE_BIT_MAX = 31;
    private static final int BYTES_PER_PIXEL = 4;

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcStride, int startX, int width, byte[] dst,
            int dstOffset, int dstStride) {
        int red;
        int green;
        int blue;
        int pixelOffset;
        for (int y = 0; y < width; y++) {
            pixelOffset = srcOffset + sourceLineSize * y;
            int dstIdx = y * dstStride + dstOffset;
            for (int x = 0; x < startX; x++) {
                int srcIdx = x * BYTES_PER_PIXEL + pixelOffset;
                byte r = src[srcIdx++];
                byte g = src[srcIdx++];
                byte b = src[srcIdx];
                // 8.2258... is 255 / 31: scales 8-bit channels down to 5 bits
                red = TypeHelper.castToInt32((double) (r & 0xff) / 8.225806451612904 + 0.5) & FIVE_BIT_MAX;
                green = TypeHelper.castToInt32((double) (g & 0xff) / 8.225806451612904 + 0.5) & FIVE_BIT_MAX;
                blue = TypeHelper.castToInt32((double) (b & 0xff) / 8.225806451612904 + 0.5) & FIVE_BIT_MAX;
                // Red occupies bits 10 to 14, green bits 5 to 9 and blue bits 0 to 4, and bit 15
                // stays clear; channels of 16 each give 0x4210, written as 0x10 then 0x42.
                int index = (red << 10) | (green << 5) | blue;
                dst[dstIdx++] = (byte) (index & 0xff);
                dst[dstIdx++] = (byte) ((index & 0xff00) >> 8);
            }
        }
    }
}
