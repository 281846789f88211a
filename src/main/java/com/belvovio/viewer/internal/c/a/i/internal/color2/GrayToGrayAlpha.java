/*
 * Interleaves every source byte with a 255 byte, giving two destination bytes per source byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayToGrayAlpha
    extends PixelConverter
{
    public GrayToGrayAlpha(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        // Writing starts at index 0 and the loop covers the whole source array, so offsets, width
        // and height play no part. dest needs at least 2 * source.length bytes, for example 20 for
        // 10 source bytes.
        int dstPtr = 0;
        for (int i = 0; i < source.length; i++) {
            dest[dstPtr] = source[i];
            dest[dstPtr + 1] = (byte)255;
            dstPtr += 2;
        }
    }
}
