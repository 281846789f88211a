/*
 * Expands each little-endian 16-bit pixel with three 5-bit fields into 4 bytes: the three fields
 * scaled to 0..255 in low, middle, high order, then a constant 255 byte.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Type16ToLargeConverter extends PixelConverter {
    public Type16ToLargeConverter(int width, int height, int srcStride, PixelFormat2 srcPixelFormat, Rectangle2 opaqueBounds, PixelFormat2 pixelFormat, int destStride) {
        super(width, height, srcStride, srcPixelFormat, opaqueBounds.duplicate(), pixelFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcIndex, int left, int width, int height, byte[] destBuffer, int destIndex, int destStride) {
        for (int row = 0; row < height; ++row) {
            int srcOffset = srcIndex + srcStride * row;
            int destOffset = row * destStride + destIndex;
            for (int i = 0; i < width; ++i) {
                int pixelOffset = i * 2;
                int value = 255 & srcBuffer[srcOffset + pixelOffset] | (255 & srcBuffer[srcOffset + pixelOffset + 1]) << 8;
                // Scales by 255 / 31 with rounding: field 31 gives 255 and field 1 gives 8.2 +
                // 0.5, truncated to 8.
                byte high = (byte) (int) (8.225806451612904 * ((31744 & value) >> 10) + 0.5);
                byte middle = (byte) (int) (8.225806451612904 * ((992 & value) >> 5) + 0.5);
                destBuffer[destOffset++] = (byte) (int) (8.225806451612904 * (value & 31) + 0.5);
                destBuffer[destOffset++] = middle;
                destBuffer[destOffset++] = high;
                // The fourth byte is 0xFF for every pixel; bit 15 of the source pixel plays no
                // part.
                destBuffer[destOffset++] = -1;
            }
        }
    }
}
