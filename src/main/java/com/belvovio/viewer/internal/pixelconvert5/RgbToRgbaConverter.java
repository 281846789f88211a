/*
 * Expands three-byte pixels to four bytes by copying the three bytes in order and appending an
 * opaque 255. Source rows step by the srcLineSize field and destination rows by strideX, so
 * strideX must be at least 4 × width.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class RgbToRgbaConverter extends PixelConverter {

    public RgbToRgbaConverter(int rowCount, int width, int srcLineSize, PixelFormat2 srcPixelFormat, Rectangle2 rect, PixelFormat2 destPixelFormat, int alignment) {
        super(rowCount, width, srcLineSize, srcPixelFormat, rect.duplicate(), destPixelFormat, alignment);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcPosition, int strideY, int width, int height, byte[] destBuffer, int destPosition, int strideX) {
        for (int row = 0; row < height; row++) {
            int srcOffset = srcPosition + (row * srcLineSize);
            int destOffset = (row * strideX) + destPosition;
            for (int i = 0; i < width; i++) {
                // Each source pixel is located afresh from the row start, i × 3 bytes in, so pixel
                // 2 of a row begins 6 bytes past srcOffset.
                int offset = srcOffset + (i * 3);
                byte r = srcBuffer[offset++];
                byte g = srcBuffer[offset++];
                byte b = srcBuffer[offset];
                destBuffer[destOffset++] = r;
                destBuffer[destOffset++] = g;
                destBuffer[destOffset++] = b;
                destBuffer[destOffset++] = (byte) 255;
            }
        }
    }

}
