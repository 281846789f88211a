/*
 * Packs three-byte pixels into two-byte 5-5-5 values, written low byte first. The third source
 * byte goes to bits 0-4, the second to bits 5-9 and the first to bits 10-14.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class Rgb24ToRgb16Converter extends PixelConverter {

    private static final int BIT_MASK = 0x1F;
    private static final int BYTES_PER_PIXEL = 3;

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            for (int col = 0; col < width; col++) {
                int pixelIdx = col * BYTES_PER_PIXEL + srcPos;
                byte blue = src[pixelIdx];
                byte green = src[pixelIdx + 1];
                byte red = src[pixelIdx + 2];
                // Each channel is divided by 255/31 to bring it down to 0..31, and BIT_MASK keeps
                // only five bits so no field spills into its neighbour.
                int pixel = (BIT_MASK & TypeHelper.roundToInt((red & 0xFF) / 8.225806451612904d + 0.5d))
                    | ((BIT_MASK & TypeHelper.roundToInt((green & 0xFF) / 8.225806451612904d + 0.5d)) << 5)
                    | ((BIT_MASK & TypeHelper.roundToInt((blue & 0xFF) / 8.225806451612904d + 0.5d)) << 10);
                // Write only lower 2 bytes of int. Higher byte is zero
                dst[dstPos++] = (byte) (pixel & 0xFF);
                // Bit 15 is never set, so this high byte is at most 0x7F.
                dst[dstPos++] = (byte) ((pixel & 0xFF00) >> 8);
            }
        }
    }
}
