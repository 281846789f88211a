package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class RgbToGrayAlphaConverter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX,
                               @SuppressWarnings("unused") int width, @SuppressWarnings("unused") int height,
                               final byte[] destBuffer, int destOffset, @SuppressWarnings("unused") int destStride) {
        int srcEnd = srcBuffer.length;
        int dstOffset = 0;

        // The first byte of each three-byte group becomes gray, and it is paired with an opaque
        // alpha of 255.
        for (int srcIndex = 0; srcIndex < srcEnd; srcIndex += 3) {
            destBuffer[dstOffset] = srcBuffer[srcIndex];
            destBuffer[dstOffset + 1] = (byte) 255;
            dstOffset += 2;
        }
    }
}
