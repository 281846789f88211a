/*
 * Expands 16-bit pixels with three 5-bit fields into 3 bytes per pixel, written in the order low
 * field, middle field, high field.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Type16To24Converter extends PixelConverter {
    public Type16To24Converter(int width, int height, int srcStride, PixelFormat2 srcPixelFormat, Rectangle2 bounds, PixelFormat2 pixelFormat, int destStride) {
        super(width, height, srcStride, srcPixelFormat, bounds.duplicate(), pixelFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcIndex, int left, int width, int height, byte[] destBuffer, int destIndex, int destStride) {
        for (int row = 0; row < height; ++row) {
            int srcOffset = srcIndex + srcStride * row;
            int destOffset = row * destStride + destIndex;
            for (int i = 0; i < width; ++i) {
                int pixelOffset = i * 2;
                // Read little-endian; the masks below take bits 10-14, 5-9 and 0-4, so bit 15 is
                // ignored.
                int value = 255 & srcBuffer[srcOffset + pixelOffset] | (255 & srcBuffer[srcOffset + pixelOffset + 1]) << 8;
                // 8.2258... is 255 / 31, and 0.5 is added before truncation to round: field 31
                // gives 255 and 16 gives 132.
                byte high = (byte) (int) (8.225806451612904 * ((31744 & value) >> 10) + 0.5);
                byte middle = (byte) (int) (8.225806451612904 * ((992 & value) >> 5) + 0.5);
                destBuffer[destOffset++] = (byte) (int) (8.225806451612904 * (value & 31) + 0.5);
                destBuffer[destOffset++] = middle;
                destBuffer[destOffset++] = high;
            }
        }
    }
}
