/*
 * Copies a rectangle of four-byte source pixels into three-byte destination pixels, writing the
 * first three bytes of each pixel in reverse order and dropping the fourth. srcLineSize comes from
 * the PixelConverter base.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Bgr24Converter extends PixelConverter {
    public Bgr24Converter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
                          Rectangle2 srcRect, PixelFormat2 destFormat, int destLineSize) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcOffseta, int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int stride) {

        for (int y = 0; y < height; y++) {
            // Each row restarts from its own offset, so any padding after a source row
            // (srcLineSize) or a destination row (stride) is skipped, not copied.
            int srcIndex = srcOffseta + (y) * srcLineSize;
            int destIndex = y * stride + destOffset;

            int si = srcIndex;
            for (int x = 0; x < width; x++) {
                byte r = srcBuffer[si++];
                byte g = srcBuffer[si++];
                byte b = srcBuffer[si++];
                // The fourth byte of each source pixel is passed over.
                si++;

                // The byte order is reversed, so source bytes 10, 20, 30, 40 become destination
                // bytes 30, 20, 10.
                destBuffer[destIndex++] = b;
                destBuffer[destIndex++] = g;
                destBuffer[destIndex++] = r;
            }
        }
    }
}
