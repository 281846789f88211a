/*
 * Expands 16-bit 5-5-5 pixels into four output bytes per pixel: blue, green, red, then an alpha of
 * 255. convertRows is driven by the base PixelConverter. Source rows are srcLineSize bytes apart
 * and output rows are dstLineSize bytes apart, so dst needs room for 4*width bytes in every row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgb16ToBgra32 extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 2;

    public Rgb16ToBgra32(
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
    protected void convertRows(byte[] src, int srcOffset, int srcX, int width, int rows, byte[] dst, int destOffset, int dstLineSize) {
        for (int y = 0; y < rows; y++) {
            int srcIndex = srcOffset + srcLineSize * y;
            int destIndex = destOffset + dstLineSize * y;
            for (int x = 0; x < width; x++) {
                // Builds the pixel little-endian from two bytes. Red lies in bits 10-14, green in
                // bits 5-9 and blue in bits 0-4, and bit 15 is masked away.
                int pixel = (src[srcIndex + x * BYTES_PER_PIXEL] & 0xFF)
                        | ((src[srcIndex + x * BYTES_PER_PIXEL + 1] & 0xFF) << 8);

                int r5 = (pixel & 0x7C00) >> 10;
                int g5 = (pixel & 0x3E0) >> 5;
                int b5 = pixel & 0x1F;

                // Rounds to the nearest 8-bit value. For example, 10 gives 10*255/31 + 0.5 =
                // 82.76, stored as 82.
                byte r = (byte) ((r5 * 255.0 / 31) + 0.5);
                byte g = (byte) ((g5 * 255.0 / 31) + 0.5);
                byte b = (byte) ((b5 * 255.0 / 31) + 0.5);

                dst[destIndex++] = b;
                dst[destIndex++] = g;
                dst[destIndex++] = r;
                // The source carries no alpha, so every output pixel is written fully opaque.
                dst[destIndex++] = (byte) 255;
            }
        }
    }
}
