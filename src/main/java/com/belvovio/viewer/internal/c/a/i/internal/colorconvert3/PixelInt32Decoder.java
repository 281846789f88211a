/*
 * Converts 32-bit pixels into int values by moving each pixel's fourth byte to the top and keeping
 * the first three bytes below it, in their original order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PixelInt32Decoder extends PaddedRasterStream {
    protected final int bytesPerPixel;

    public PixelInt32Decoder(int bitsPerPixel, int width, int height, Rectangle2 clipRect) {
        super(bitsPerPixel, width, height, clipRect.copy());
        // Stride between pixels. Four bytes are always read, so a stride above 4 steps over the
        // extra bytes.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void decodePixels(Object dstObj, int[] row, ByteBuffer2 buf, int offset, int y, int count) {
        int[] dst = TypeHelper.cast(dstObj, int[].class);
        for (int x = 0; x < count; x++) {
            // Bytes 0x11, 0x22, 0x33 and 0x44 at offset through offset+3 produce 0x44112233.
            int a = buf.getByte(offset + 3) & 0xFF;
            a <<= 8;
            a |= buf.getByte(offset) & 0xFF;
            a <<= 8;
            a |= buf.getByte(offset + 1) & 0xFF;
            a <<= 8;
            a |= buf.getByte(offset + 2) & 0xFF;
            dst[row[0]++] = a;
            offset += this.bytesPerPixel;
        }
    }
}
