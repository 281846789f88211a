/*
 * Turns three-byte pixels into two-byte gray-plus-alpha pixels by copying only the first byte of
 * each source pixel as gray and setting alpha to 255. The other two source bytes are not read, and
 * no weighting is applied.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class RgbToGrayAlphaConverter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX,
                               int width, int height,
                               final byte[] destBuffer, int destOffset, int destStride) {
        for (int row = 0; row < height; row++) {
            int srcIndex = srcOffset + row * this.srcLineSize;
            int dstOffset = destOffset + row * destStride;
            for (int col = 0; col < width; col++, srcIndex += 3) {
                destBuffer[dstOffset] = srcBuffer[srcIndex];
                destBuffer[dstOffset + 1] = (byte) 255;
                dstOffset += 2;
            }
        }
    }
}
