/*
 * Copies the gray sample of each two-byte gray-plus-alpha pixel into a destination of one byte per
 * pixel, dropping alpha.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayAlphaToGray
    extends PixelConverter
{
    public GrayAlphaToGray(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        // Walks each requested row from its start offset, keeping the first byte of every
        // two-byte pixel.
        for (int row = 0; row < height; row++) {
            // The row start comes from srcLineSize, so any bytes past width * 2 in a source row
            // are passed over.
            int srcPtr = srcOffset + srcLineSize * row;
            int dstPtr = row * dstRowOffset + dstOffset;
            // Stepping srcPtr by 2 reads only the first byte of each pair; with width 3 and a row
            // start of 10 it reads 10, 12 and 14.
            for (int col = 0; col < width; col++, srcPtr += 2) {
                dest[dstPtr++] = source[srcPtr];
            }
        }
    }
}
