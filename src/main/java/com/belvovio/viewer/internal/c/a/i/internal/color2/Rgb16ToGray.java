/*
 * Reduces 16-bit 5-5-5 pixels to one gray byte each. Each channel is first expanded to 8 bits,
 * then the three are mixed with fixed luminance weights. Rows are handled one at a time, with
 * source rows srcLineSize bytes apart and output rows stride bytes apart.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgb16ToGray extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 2;

    public Rgb16ToGray(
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
            // out is the byte position of the current pixel within the source row. It restarts at
            // 0 for every row and grows by 2 per pixel.
            int out = 0;
            int srcIndex = srcOffset + srcLineSize * y;
            int destIndex = destOffset + stride * y;
            for (int x = 0; x < width; x++) {
                int pixel = (src[srcIndex + out + 0] & 0xFF) | ((src[srcIndex + out + 1] & 0xFF) << 8);

                byte r = (byte) ((pixel & 0x7C00) >> 10);
                byte g = (byte) ((pixel & 0x3E0) >> 5);
                byte b = (byte) (pixel & 0x1F);

                // The inputs are at most 31, but the expanded results can exceed 127 and wrap to
                // negative bytes, which is why the next line masks each one with 0xFF.
                r = (byte) (r * 255.0 / 31 + 0.5);
                g = (byte) (g * 255.0 / 31 + 0.5);
                b = (byte) (b * 255.0 / 31 + 0.5);

                // The weights sum to 1 and the cast truncates. For example, pure red (r5 = 31,
                // others 0) expands to 255 and gives 0.2126*255 = 54.2, stored as 54.
                int gray = (int) (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
                dest[destIndex++] = (byte) gray;
                out += BYTES_PER_PIXEL;
            }
        }
    }
}
