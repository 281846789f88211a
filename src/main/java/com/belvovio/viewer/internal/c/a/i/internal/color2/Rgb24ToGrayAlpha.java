/*
 * Converts 3-byte pixels into a gray byte followed by an alpha of 255. The gray value is a
 * weighted sum of the three bytes. Rows are independent, with source rows srcLineSize bytes apart
 * and output rows destLineSize bytes apart.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgb24ToGrayAlpha extends PixelConverter {

    public Rgb24ToGrayAlpha(
            int srcOffset,
            int srcX,
            int width,
            PixelFormat2 srcFormat,
            Rectangle2 srcRect,
            PixelFormat2 destFormat,
            int destLineSize) {
        super(srcOffset, srcX, width, srcFormat, srcRect.getBounds(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcX, int width, int rows, byte[] dest, int destOffset, int destLineSize) {
        for (int y = 0; y < rows; y++) {
            int destIndex = destOffset + destLineSize * y;
            int srcIndex = srcOffset + srcLineSize * y;
            for (int x = 0; x < width; x++) {
                // The first source byte is weighted 0.0722, the second 0.7152 and the third
                // 0.2126.
                int b = src[srcIndex++] & 0xFF;
                int g = src[srcIndex++] & 0xFF;
                int r = src[srcIndex++] & 0xFF;

                // For example, bytes (0, 255, 0) give 0.7152*255 = 182.4, stored as 182.
                int gray = (int) (0.2126 * r + 0.7152 * g + 0.0722 * b);
                dest[destIndex++] = (byte) gray;
                // Every output pixel is fully opaque.
                dest[destIndex++] = (byte) 255;
            }
        }
    }

}
