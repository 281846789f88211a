/*
 * Converts 16-bit 5-5-5 pixels into two bytes each: a gray value from the weighted expanded
 * channels, then an alpha of 255. The base PixelConverter supplies the row count and offsets.
 * Source rows are srcLineSize bytes apart and output rows are stride bytes apart, so each output
 * row needs 2*width bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgb16ToGrayAlpha extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 2;

    public Rgb16ToGrayAlpha(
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
            // Byte offset of the current pixel inside the source row. It resets per row and
            // advances by BYTES_PER_PIXEL.
            int out = 0;
            int srcIndex = srcOffset + srcLineSize * y;
            int destIndex = destOffset + stride * y;
            for (int x = 0; x < width; x++) {
                // 5-5-5 layout: red in bits 10-14, green in bits 5-9, blue in bits 0-4
                int pixel = (src[srcIndex + out + 0] & 0xFF) | ((src[srcIndex + out + 1] & 0xFF) << 8);

                int r5 = (pixel & 0x7C00) >> 10;
                int g5 = (pixel & 0x3E0) >> 5;
                int b5 = pixel & 0x1F;

                // Rounded expansion to 8 bits. Values above 127 become negative bytes, so they are
                // masked back to unsigned in the gray sum.
                byte r8 = (byte) (r5 * 255.0 / 31 + 0.5);
                byte g8 = (byte) (g5 * 255.0 / 31 + 0.5);
                byte b8 = (byte) (b5 * 255.0 / 31 + 0.5);

                // Truncating weighted sum. For example, pure green (g5 = 31) gives 0.7152*255 =
                // 182.4, stored as 182.
                int gray = (int) (0.2126 * (r8 & 0xFF) + 0.7152 * (g8 & 0xFF) + 0.0722 * (b8 & 0xFF));
                dest[destIndex++] = (byte) (gray);
                // Every output pixel gets opaque alpha, because the source has none.
                dest[destIndex++] = (byte) 255;
                out += BYTES_PER_PIXEL;
            }
        }
    }
}
