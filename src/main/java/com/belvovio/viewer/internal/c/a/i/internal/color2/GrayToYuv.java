package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayToYuv
    extends PixelConverter
{
    public GrayToYuv(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        // Each of width source bytes of a row becomes three destination bytes; rows start
        // srcLineSize and dstRowOffset bytes apart.
        for (int row = 0; row < height; row++) {
            int srcPtr = srcOffset + srcLineSize * row;
            int dstPtr = row * dstRowOffset + dstOffset;
            for (int col = 0; col < width; col++) {
                dest[dstPtr++] = source[srcPtr++];
                dest[dstPtr++] = (byte)0x80;    // neutral U
                dest[dstPtr++] = (byte)0x80;    // neutral V
            }
        }
    }
}
