/*
 * Expands two-byte gray samples into opaque four-byte pixels. The first byte of each pair is
 * copied into three output bytes and 255 is written as the fourth.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class GrayToRgba32Converter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX, int width, int height,
                               byte[] dstBuffer, int dstOffset, int destStride) {
        for (int i = 0; i < height; i++) {
            int offset = srcOffset + srcLineSize * i;

            int dstStart = dstOffset + i * destStride;

            for (int srcIndex = offset, dstIndex = dstStart, j = 0; j < width; j++) {
                byte srcByte = srcBuffer[srcIndex];

                dstBuffer[dstIndex++] = srcByte;
                dstBuffer[dstIndex++] = srcByte;
                dstBuffer[dstIndex++] = srcByte;
                dstBuffer[dstIndex++] = (byte) 255;

                // The second byte of each source pair is never read; stepping by two keeps the
                // next pixel aligned.
                srcIndex += 2;
            }
        }
    }
}
