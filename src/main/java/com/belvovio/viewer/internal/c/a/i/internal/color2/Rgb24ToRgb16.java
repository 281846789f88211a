/*
 * Packs 3-byte pixels into 16-bit 5-5-5 values, two little-endian output bytes per pixel. Each
 * channel is scaled from 0..255 down to 0..31 with rounding. Rows are independent: source rows are
 * srcLineSize bytes apart and output rows are stride bytes apart.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgb24ToRgb16 extends PixelConverter {
    private static final int MAX_5BIT = 31;
    private static final int CHANNELS = 3;

    public Rgb24ToRgb16(
            int srcOffset,
            int srcX,
            int width,
            PixelFormat2 srcFormat,
            Rectangle2 srcRect,
            PixelFormat2 destFormat,
            int lineSize) {
        super(srcOffset, srcX, width, srcFormat, srcRect.getBounds(), destFormat, lineSize);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcX, int width, int rows, byte[] dest, int destOffset, int stride) {
        for (int y = 0; y < rows; y++) {
            int srcRowStart = srcOffset + srcLineSize * y;
            int localDestIndex = destOffset + stride * y;
            for (int x = 0; x < width; x++) {
                // The source position is recomputed from x on every pixel, so pixels are assumed
                // to sit 3 bytes apart.
                int srcIndex = CHANNELS * x + srcRowStart;

                byte r = src[srcIndex++];
                byte g = src[srcIndex++];
                byte b = src[srcIndex++];

                // Third source byte goes to the low 5 bits, first source byte to bits 10-14
                int r1 = (int) ((b & 0xFF) / (255.0 / MAX_5BIT) + 0.5) & MAX_5BIT;
                // Dividing by 255/31 and adding 0.5 rounds. For example, 128 gives 15.56 + 0.5 =
                // 16.06, stored as 16, and 255 gives 31. The & 31 mask keeps the result within 5
                // bits.
                int g1 = (int) ((g & 0xFF) / (255.0 / MAX_5BIT) + 0.5) & MAX_5BIT;
                int b1 = (int) ((r & 0xFF) / (255.0 / MAX_5BIT) + 0.5) & MAX_5BIT;
                // For example, source bytes (255, 0, 0) put 31 into bits 10-14, giving 0x7C00. Bit
                // 15 is always 0.
                int pixel = r1 | (g1 << 5) | (b1 << 10);

                // Low byte first, then the high byte. For the 0x7C00 example this writes 0x00 then
                // 0x7C.
                dest[localDestIndex++] = (byte) (pixel & 0xFF);
                dest[localDestIndex++] = (byte) ((pixel & 0xFF00) >> 8);
            }
        }
    }
}
