/*
 * Drops the fourth byte of each 4-byte pixel and copies the first three unchanged and in order.
 * Rows are independent: source rows start srcLineSize bytes apart and output rows stride bytes
 * apart. Each output row takes 3*width bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgba32ToRgb24 extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public Rgba32ToRgb24(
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
            // Byte offset within the source row. It resets for each row and steps by 4, which
            // skips the alpha byte.
            int out = 0;
            int destIndex = destOffset + stride * y;
            int srcIndex = srcOffset + this.srcLineSize * y;
            for (int x = 0; x < width; x++) {
                byte r = src[srcIndex + out + 0];
                byte g = src[srcIndex + out + 1];
                byte b = src[srcIndex + out + 2];
                // For example, source bytes (10, 20, 30, 40) produce (10, 20, 30); the 40 is
                // discarded.
                dest[destIndex++] = r;
                dest[destIndex++] = g;
                dest[destIndex++] = b;
                out += BYTES_PER_PIXEL;
            }
        }
    }
}
