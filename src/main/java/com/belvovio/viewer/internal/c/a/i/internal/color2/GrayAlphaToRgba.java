/*
 * Turns each two-byte gray-plus-alpha pixel into a four-byte pixel of three gray copies and 0xFF,
 * ignoring the source alpha byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayAlphaToRgba
    extends PixelConverter
{
    public GrayAlphaToRgba(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        int srcRowIndex = srcOffset;
        for (int row = 0; row < height; row++) {
            int srcPtr = srcRowIndex + srcLineSize * row;
            // A destination row takes 4 * width bytes, for example 40 for width 10, so
            // dstRowOffset must be at least that to keep rows apart.
            int dstPtr = row * dstRowOffset + dstOffset;
            for (int col = 0; col < width; col++) {
                // Only the first byte of the pair is read; the alpha byte at srcPtr + 1 is stepped
                // over by the += 2 below.
                int gray = source[srcPtr] & 0xff;
                dest[dstPtr++] = (byte)(gray & 0xff);
                dest[dstPtr++] = (byte)(gray & 0xff);
                dest[dstPtr++] = (byte)(gray & 0xff);
                // The fourth byte is 0xFF whatever the source alpha, so translucent input comes
                // out fully opaque.
                dest[dstPtr++] = (byte)0xFF;
                srcPtr += 2;
            }
        }
    }
}
