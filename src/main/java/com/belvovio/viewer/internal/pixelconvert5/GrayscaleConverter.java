/*
 * Reduces four-byte source pixels to one gray byte each, using a weighted sum of the first three
 * bytes and ignoring the fourth. Rows are walked independently, so the destination stride may be
 * larger than width.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class GrayscaleConverter extends PixelConverter {
    private int bytesPerPixel;

    public GrayscaleConverter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
                              Rectangle2 srcRect, PixelFormat2 destFormat, int destLineSize) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(), destFormat, destLineSize);
        bytesPerPixel = 4;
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
                si++;

                // The third byte is weighted 0.2126, the second 0.7152 and the first 0.0722, and
                // the result is truncated. For example, bytes 0, 100, 0 give 71.52, stored as 71.
                int v = (int) (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
                destBuffer[destIndex++] = (byte) v;
            }
        }
    }
}
