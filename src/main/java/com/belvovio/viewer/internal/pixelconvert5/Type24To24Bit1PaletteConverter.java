/*
 * Reverses the byte order of each 3-byte pixel, so (10, 20, 30) becomes (30, 20, 10); the values
 * themselves are copied unchanged.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Type24To24Bit1PaletteConverter extends PixelConverter {
    public Type24To24Bit1PaletteConverter(int width, int height, int srcStride, PixelFormat2 srcPixelFormat, Rectangle2 bounds, PixelFormat2 pixelFormat, int destStride) {
        super(width, height, srcStride, srcPixelFormat, bounds.duplicate(), pixelFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcIndex, int left, int width, int height, byte[] destBuffer, int destIndex, int destStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcIndex + srcStride * row;
            int destOffset = row * destStride + destIndex;
            int srcOffset = rowStart;
            // Pixels are read from srcIndex onward, 3 bytes at a time, and each row's start comes
            // from the source and destination strides.
            for (int i = 0; i < width; i++) {
                byte first = srcBuffer[srcOffset++];
                byte second = srcBuffer[srcOffset++];
                byte third = srcBuffer[srcOffset++];
                destBuffer[destOffset++] = third;
                destBuffer[destOffset++] = second;
                destBuffer[destOffset++] = first;
            }
        }
    }
}
