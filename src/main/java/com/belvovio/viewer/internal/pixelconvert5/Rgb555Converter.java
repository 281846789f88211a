/*
 * Packs four-byte source pixels into two-byte 5-5-5 values and ignores the fourth byte. The first
 * byte fills bits 0 to 4, the second bits 5 to 9 and the third bits 10 to 14, the reverse of
 * Bgr555Converter's placement.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Rgb555Converter extends PixelConverter {
    public Rgb555Converter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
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

            for (int x = 0; x < width; x++) {
                int si = srcIndex + x * 4;
                // Each channel is rounded by adding 0.5 and truncating. For example, bytes 255, 0,
                // 128 give 31, 0 and 16, so value = 31 | 16 << 10 = 16415 (0x401F).
                int value = ((int) (((srcBuffer[si++] & 255) / scaleFactor) + 0.5)) & 31;
                value |= ((((int) (((srcBuffer[si++] & 255) / scaleFactor) + 0.5)) & 31) << 5);
                value |= ((((int) (((srcBuffer[si] & 255) / scaleFactor) + 0.5)) & 31) << 10);
                // The low byte goes first, so 0x401F is written as 0x1F then 0x40.
                destBuffer[destIndex++] = (byte) (value & 0xff);
                destBuffer[destIndex++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }
}
