/*
 * Copies a rectangle of four-byte pixels row by row into a four-byte destination, swapping the
 * first and third byte of each pixel and keeping the second and fourth in place. Rows start at
 * srcOffseta + y * srcLineSize in the source and destOffset + y * stride in the destination.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Bgra32Converter extends PixelConverter {
    public Bgra32Converter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
                           Rectangle2 srcRect, PixelFormat2 destFormat, int destLineSize) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcOffseta, int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int stride) {

        for (int y = 0; y < height; y++) {
            int srcIndex = srcOffseta + (y) * srcLineSize;
            int destIndex = y * stride + destOffset;

            int si = srcIndex;
            for (int x = 0; x < width; x++) {
                byte b = srcBuffer[si++];
                byte g = srcBuffer[si++];
                byte r = srcBuffer[si++];
                byte a = srcBuffer[si++];
                // Source bytes 10, 20, 30, 40 are written as 30, 20, 10, 40.
                destBuffer[destIndex++] = r;
                destBuffer[destIndex++] = g;
                destBuffer[destIndex++] = b;
                destBuffer[destIndex++] = a;
            }
        }
    }
}
