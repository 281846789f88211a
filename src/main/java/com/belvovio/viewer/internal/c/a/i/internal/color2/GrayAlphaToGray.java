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
        // This walks the whole source array from index 0 and keeps every even-indexed byte. A
        // 7-byte source writes indices 0, 2, 4 and 6, which is 4 bytes.
        int dstPtr = 0;
        for (int i = 0; i < source.length; i += 2) {
            dest[dstPtr++] = source[i];
        }
    }
}
