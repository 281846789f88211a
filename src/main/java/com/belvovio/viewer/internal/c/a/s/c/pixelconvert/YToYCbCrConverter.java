/*
 * Expands two-byte samples into three-byte pixels: the first byte of each pair is copied, and the
 * next two output bytes are set to -128 (0x80).
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class YToYCbCrConverter extends ColorConverter2 {
    @Override
    @SuppressWarnings("unused")
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcX, int width, int height, final byte[] destBuffer, int destOffset, int destStride) {
        int dstOffset = 0;
        int srcEnd = srcBuffer.length;

        // Runs over the entire source array from index 0, independent of the offset, size and
        // stride arguments.
        for (int srcIndex = 0; srcIndex < srcEnd; srcIndex += 2) {
            destBuffer[dstOffset] = srcBuffer[srcIndex];
            destBuffer[dstOffset + 1] = (byte) -128;
            destBuffer[dstOffset + 2] = (byte) -128;
            dstOffset += 3;
        }

    }
}
