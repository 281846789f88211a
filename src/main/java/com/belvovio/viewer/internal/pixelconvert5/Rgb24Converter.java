/*
 * Copies the first three bytes of each four-byte source pixel into a three-byte destination pixel,
 * keeping their order. Each source pixel is addressed as srcIndex + x * 4, so the fourth byte is
 * skipped by position and never read.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Rgb24Converter extends PixelConverter {
    public Rgb24Converter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
                          Rectangle2 srcRect, PixelFormat2 destFormat, int destLineSize) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcOffseta, int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int stride) {

        for (int y = 0; y < height; y++) {
            int srcIndex = srcOffseta + (y) * srcLineSize;
            int destIndex = y * stride + destOffset;

            for (int x = 0; x < width; x++) {
                int si = srcIndex + x * 4;
                byte b = srcBuffer[si++];
                byte g = srcBuffer[si++];
                byte r = srcBuffer[si];

                // Source bytes 10, 20, 30, 40 become 10, 20, 30.
                destBuffer[destIndex++] = b;
                destBuffer[destIndex++] = g;
                destBuffer[destIndex++] = r;
            }
        }
    }
}
