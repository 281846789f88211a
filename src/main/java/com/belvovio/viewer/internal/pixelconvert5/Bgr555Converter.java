/*
 * Packs four-byte source pixels into 16-bit 5-5-5 values, two bytes per destination pixel, and
 * drops each pixel's fourth byte. The third source byte lands in bits 0 to 4, the second in bits 5
 * to 9 and the first in bits 10 to 14, so bit 15 is always zero.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Bgr555Converter extends PixelConverter {
    public Bgr555Converter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
                           Rectangle2 srcRect, PixelFormat2 destFormat, int destLineSize) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcOffseta, int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int stride) {

        // maps an 8-bit channel onto the 5-bit range (255 / 31)
        double scaleFactor = 8.225806451612904;


        for (int y = 0; y < height; y++) {
            int srcIndex = srcOffseta + (y) * srcLineSize;
            int destIndex = y * stride + destOffset;

            int si = srcIndex;
            for (int x = 0; x < width; x++) {
                byte b = srcBuffer[si++];
                byte g = srcBuffer[si++];
                byte r = srcBuffer[si++];
                si++;

                // Each channel is divided by the scale, rounded by adding 0.5 and truncating, then
                // masked to five bits. For example, 255 gives 31.0 + 0.5, stored as 31, and 128
                // gives about 15.56 + 0.5, stored as 16.
                int value = ((int) ((((r ^ 0) & 0xFF) / scaleFactor) + 0.5)) & 31;
                value |= (((int) ((((g ^ 0) & 0xFF) / scaleFactor) + 0.5)) & 31) << 5;
                value |= (((int) ((((b ^ 0) & 0xFF) / scaleFactor) + 0.5)) & 31) << 10;

                // The low byte goes first, so source bytes 0, 0, 255 give value 31, written as 31
                // then 0.
                destBuffer[destIndex++] = (byte) (value & 0xff);
                destBuffer[destIndex++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }
}
