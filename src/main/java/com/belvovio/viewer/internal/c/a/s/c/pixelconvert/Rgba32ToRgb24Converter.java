/*
 * Drops the fourth byte of every four-byte pixel and copies the first three unchanged and in the
 * same order. Rows step by srcLineSize and destStride from the given offsets.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class Rgba32ToRgb24Converter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int destStride) {
        for (int i = 0; i < height; i++) {
            int offset = srcOffset + srcLineSize * i;
            int dstOffset = destOffset + i * destStride;

            for (int srcIndex = offset, j = 0; j < width; j++) {
                byte r = srcBuffer[srcIndex++];
                byte g = srcBuffer[srcIndex++];
                byte b = srcBuffer[srcIndex++];

                ++srcIndex; // skip alpha

                destBuffer[dstOffset++] = r;
                destBuffer[dstOffset++] = g;
                destBuffer[dstOffset++] = b;
            }
        }
    }
}
