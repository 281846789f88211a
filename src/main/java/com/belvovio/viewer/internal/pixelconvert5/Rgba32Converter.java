/*
 * Copies a rectangle of four-byte pixels into three-byte destination pixels, keeping the first
 * three bytes in order and dropping the fourth. The cursor si advances four bytes per pixel, and
 * each row restarts from srcOffseta + y * srcLineSize, so row padding is skipped.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Rgba32Converter extends PixelConverter {
    public Rgba32Converter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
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
                byte r = srcBuffer[si++];
                byte g = srcBuffer[si++];
                byte b = srcBuffer[si++];
                // The fourth byte is passed over without being stored, so bytes 10, 20, 30, 40
                // become 10, 20, 30.
                si++;
                destBuffer[destIndex++] = r;
                destBuffer[destIndex++] = g;
                destBuffer[destIndex++] = b;
            }
        }
    }
}
