/*
 * Copies the first three bytes of each four-byte pixel into a three-byte pixel and never reads the
 * fourth. The source index is recomputed from the column, so pixel j starts at offset + 4j.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class Rgbx32ToRgb24Converter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int destStride) {
        for (int i = 0; i < height; i++) {
            int offset = srcOffset + srcLineSize * i;
            int dstOffset = destOffset + i * destStride;

            for (int j = 0; j < width; j++) {
                int srcIndex = (4 * j) + offset;
                byte r = srcBuffer[srcIndex++];
                byte g = srcBuffer[srcIndex++];
                byte b = srcBuffer[srcIndex];

                destBuffer[dstOffset++] = r;
                destBuffer[dstOffset++] = g;
                destBuffer[dstOffset++] = b;
            }
        }
    }
}
