/*
 * Copies 3-byte pixels while swapping the first and third bytes, so the output order is the
 * reverse of the source order. Rows are independent, located at srcOffset + srcLineSize*y and
 * destOffset + stride*y.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgb24ToBgr24 extends PixelConverter {
    private static final int CHANNELS = 3;

    public Rgb24ToBgr24(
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
            int destIndex = destOffset + stride * y;
            int srcIndex = srcOffset + srcLineSize * y;
            for (int x = 0; x < width; x++) {
                // srcIndex advances by 3 per pixel without any gap, so source pixels within a row
                // must be packed back to back.
                byte r = src[srcIndex++];
                byte g = src[srcIndex++];
                byte b = src[srcIndex++];

                // For example, source bytes (10, 20, 30) are written as (30, 20, 10).
                dest[destIndex++] = b;
                dest[destIndex++] = g;
                dest[destIndex++] = r;
            }
        }
    }
}
