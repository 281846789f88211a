/*
 * Expands 16-bit 5-5-5 pixels into three output bytes per pixel, written blue, green, red. The
 * base PixelConverter calls convertRows with a row count and offsets. Each source row begins
 * srcLineSize bytes after the previous one, and each output row begins stride bytes after the
 * previous one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgb16ToBgr24 extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 2;

    public Rgb16ToBgr24(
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
            int srcIndex = srcOffset + srcLineSize * y;
            int destIndex = destOffset + stride * y;
            for (int x = 0; x < width; x++) {
                // The low byte comes first (little-endian). The masks below never read bit 15, so
                // its value does not affect the output.
                int pixel = (src[srcIndex + x * BYTES_PER_PIXEL + 0] & 0xFF) | ((src[srcIndex + x * BYTES_PER_PIXEL + 1] & 0xFF) << 8);

                int r5 = (pixel & 0x7C00) >> 10;
                int g5 = (pixel & 0x3E0) >> 5;
                int b5 = pixel & 0x1F;

                // Scales 0..31 onto 0..255 with rounding. For example, 16 gives 16*255/31 + 0.5 =
                // 132.1, stored as 132, and 31 gives 255.5, stored as 255 (0xFF).
                byte r = (byte) ((r5 * 255.0 / 31) + 0.5);
                byte g = (byte) ((g5 * 255.0 / 31) + 0.5);
                byte b = (byte) ((b5 * 255.0 / 31) + 0.5);

                dest[destIndex++] = b;
                dest[destIndex++] = g;
                dest[destIndex++] = r;
            }
        }
    }
}
