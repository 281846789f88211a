/*
 * Reduces each 3-byte pixel to one luminance byte, weighting the third byte 0.2126, the second
 * 0.7152 and the first 0.0722.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Type24To8Bit0Converter extends PixelConverter {
    public Type24To8Bit0Converter(int width, int height, int srcStride, PixelFormat2 srcPixelFormat, Rectangle2 bounds, PixelFormat2 pixelFormat, int destStride) {
        super(width, height, srcStride, srcPixelFormat, bounds.duplicate(), pixelFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcIndex, int left, int width, int height, byte[] destBuffer, int destIndex, int destStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcIndex + srcStride * row;
            int destOffset = row * destStride + destIndex;
            int srcOffset = rowStart;
            for (int i = 0; i < width; ++i) {
                byte first = srcBuffer[srcOffset++];
                byte second = srcBuffer[srcOffset++];
                byte third = srcBuffer[srcOffset++];
                // The sum is truncated, not rounded: a pixel whose only nonzero byte is first =
                // 255 gives 0.0722 * 255 = 18.41, stored as 18.
                destBuffer[destOffset++] = (byte) (int) (0.2126 * (255 & third) + 0.7152 * (255 & second) + 0.0722 * (255 & first));
            }
        }
    }
}
