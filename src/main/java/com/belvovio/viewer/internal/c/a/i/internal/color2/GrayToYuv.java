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
        // Each source byte becomes three destination bytes, so dest must hold 3 * source.length
        // bytes.
        int dstPtr = 0;
        for (byte b : source) {
            dest[dstPtr++] = b;
            dest[dstPtr++] = (byte)0x80;    // neutral U
            dest[dstPtr++] = (byte)0x80;    // neutral V
        }
    }
}
