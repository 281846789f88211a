/*
 * Expands 16-bit 5-5-5 pixels into three output bytes per pixel, written red, green, blue. Rows
 * are processed independently: the source row starts at srcOffset + srcLineSize*y and the output
 * row at destOffset + stride*y.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgb16ToRgb24 extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 2;

    public Rgb16ToRgb24(
            int inOffset,
            int srcX,
            int width,
            PixelFormat2 srcFormat,
            Rectangle2 srcRect,
            PixelFormat2 destFormat,
            int lineSize) {
        super(inOffset, srcX, width, srcFormat, srcRect.getBounds(), destFormat, lineSize);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcX, int width, int rows, byte[] dest, int destOffset, int stride) {
        for (int y = 0; y < rows; y++) {
            // Byte offset of the current pixel within the source row. It restarts at 0 for each
            // row and steps by 2.
            int out = 0;
            int destIndex = destOffset + stride * y;
            int srcIndex = srcOffset + srcLineSize * y;
            for (int x = 0; x < width; x++) {
                // Little-endian 16-bit read. The masks below ignore bit 15.
                int pixel = (src[srcIndex + out + 0] & 0xFF) | ((src[srcIndex + out + 1] & 0xFF) << 8);

                int r5 = (pixel & 0x7C00) >> 10;
                int g5 = (pixel & 0x3E0) >> 5;
                int b5 = pixel & 0x1F;

                // Rounds each 5-bit value to 0..255. For example, 8 gives 8*255/31 + 0.5 = 66.3,
                // stored as 66, and 0 stays 0.
                byte r = (byte) ((r5 * 255.0 / 31) + 0.5);
                byte g = (byte) ((g5 * 255.0 / 31) + 0.5);
                byte b = (byte) ((b5 * 255.0 / 31) + 0.5);

                // The output order is the reverse of Rgb16ToBgr24: red is stored first.
                dest[destIndex++] = r;
                dest[destIndex++] = g;
                dest[destIndex++] = b;
                out += BYTES_PER_PIXEL;
            }
        }
    }
}
