/*
 * Maps two-byte gray-plus-alpha pixels to three-byte pixels. The first byte of each is the gray
 * sample and the other two are 0x80; alpha is dropped.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayAlphaToYuv
    extends PixelConverter
{
    public GrayAlphaToYuv(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        // Writes three bytes for every two-byte pixel of each row. Rows start srcLineSize source
        // bytes and dstRowOffset destination bytes apart.
        for (int y = 0; y < height; y++) {
            int dstPtr = dstOffset + dstRowOffset * y;
            // i begins at the row start and steps by 2, so only the gray byte of each pair is read
            // and the alpha byte is never touched.
            for (int x = 0, i = srcOffset + srcLineSize * y; x < width; x++, i += 2) {
                // Gray is copied unchanged as the first byte of the triple.
                dest[dstPtr] = source[i];
                dest[dstPtr + 1] = (byte)0x80;   // neutral chroma
                dest[dstPtr + 2] = (byte)0x80;
                // Moves three bytes on to the next destination pixel; starting from dstPtr 0, the
                // second pixel begins at 3.
                dstPtr += 3;
            }
        }
    }
}
