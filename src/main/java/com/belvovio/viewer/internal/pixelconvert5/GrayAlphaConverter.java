/*
 * Turns four-byte source pixels into two-byte gray-plus-alpha pixels. The gray value is a weighted
 * sum of the first three bytes, and the fourth byte is copied unchanged as alpha.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class GrayAlphaConverter extends PixelConverter {
    public GrayAlphaConverter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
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
                // The weights 0.2126, 0.7152 and 0.0722 apply to the third, second and first byte,
                // and the sum is truncated. A first byte of 100 with the others at zero gives
                // 7.22, stored as 7.
                int v = (int) (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
                destBuffer[destIndex++] = (byte) v;
                destBuffer[destIndex++] = a;
            }
        }
    }
}
