/*
 * Expands 16-bit 5-5-5 pixels into four output bytes per pixel: red, green, blue, then an alpha of
 * 255. convertRows walks the rows given by the base PixelConverter. Source rows are srcLineSize
 * bytes apart, and output rows are stride bytes apart, each needing 4*width bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgb16ToRgba32 extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 2;

    public Rgb16ToRgba32(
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
            // Byte offset within the source row. It is reset for each row so that pixels are
            // addressed relative to that row's start.
            int out = 0;
            int srcIndex = srcOffset + srcLineSize * y;
            int destIndex = destOffset + stride * y;
            for (int x = 0; x < width; x++) {
                // Little-endian pixel: red in bits 10-14, green in bits 5-9, blue in bits 0-4.
                int pixel = (src[srcIndex + out + 0] & 0xFF) | ((src[srcIndex + out + 1] & 0xFF) << 8);

                int r5 = (pixel & 0x7C00) >> 10;
                int g5 = (pixel & 0x3E0) >> 5;
                int b5 = pixel & 0x1F;

                // Rounded 5-to-8-bit expansion. For example, 31 gives 255.5, which truncates to
                // 255 (0xFF).
                byte r = (byte) ((r5 * 255.0 / 31) + 0.5);
                byte g = (byte) ((g5 * 255.0 / 31) + 0.5);
                byte b = (byte) ((b5 * 255.0 / 31) + 0.5);

                dest[destIndex++] = r;
                dest[destIndex++] = g;
                dest[destIndex++] = b;
                // The source has no alpha, so every pixel is written fully opaque.
                dest[destIndex++] = (byte) 255;
                out += BYTES_PER_PIXEL;
            }
        }
    }
}
