/*
 * Reduces four-byte pixels, read as b, g, r plus an ignored fourth byte, to one gray byte each, so
 * destination rows need a strideX of at least width bytes.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class RgbaToGrayConverter extends PixelConverter {

    public RgbaToGrayConverter(int rowCount, int width, int srcLineSize, PixelFormat2 srcPixelFormat, Rectangle2 rect, PixelFormat2 destPixelFormat, int alignment) {
        super(rowCount, width, srcLineSize, srcPixelFormat, rect.duplicate(), destPixelFormat, alignment);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcPosition, int strideY, int width, int height, byte[] destBuffer, int destPosition, int strideX) {
        for (int row = 0; row < height; row++) {
            int srcOffset = srcPosition + (row * srcLineSize);
            int destOffset = (row * strideX) + destPosition;
            int offset = srcOffset;
            for (int i = 0; i < width; i++) {
                byte b = srcBuffer[offset++];
                byte g = srcBuffer[offset++];
                byte r = srcBuffer[offset++];
                offset++;
                // The weights add to 1, so equal r, g and b give about that same value; the cast
                // truncates, e.g. r = 100, g = b = 0 gives 21.26 and stores 21.
                destBuffer[destOffset++] = (byte) ((0.2126 * (r & 0xFF)) + (0.7152 * (g & 0xFF)) + (0.0722 * (b & 0xFF)));
            }
        }
    }

}
