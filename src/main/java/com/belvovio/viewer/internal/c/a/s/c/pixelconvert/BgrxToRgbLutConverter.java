/*
 * Converts four-byte pixels stored as blue, green, red and an ignored fourth byte into three
 * output bytes per pixel, using fixed-point sums from the inherited yccTable. Source rows step by
 * srcLineSize and destination rows by destStride, both counted from the given offsets.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class BgrxToRgbLutConverter extends YCbCrConverterBase {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int destStride) {
        for (int i = 0; i < height; i++) {
            int offset = srcOffset + srcLineSize * i;
            int dstOffset = destOffset + i * destStride;


            int srcIndex = offset;

            for (int j = 0; j < width; j++) {
                byte b = srcBuffer[srcIndex++];
                byte g = srcBuffer[srcIndex++];
                byte r = srcBuffer[srcIndex++];

                ++srcIndex; // skip alpha

                // Each output byte adds one table entry per channel, each taken from a 256-entry
                // block chosen by output and channel. It keeps only the bits above 16, so the sum
                // is read as fixed point with 16 fractional bits.
                destBuffer[dstOffset++] = (byte) ((yccTable[256 * 0 + (r & 255)] + yccTable[256 * 1 + (g & 255)] + yccTable[256 * 2 + (b & 255)]) >> 16);
                destBuffer[dstOffset++] = (byte) ((yccTable[256 * 3 + (r & 255)] + yccTable[256 * 4 + (g & 255)] + yccTable[256 * 5 + (b & 255)]) >> 16);
                destBuffer[dstOffset++] = (byte) ((yccTable[256 * 5 + (r & 255)] + yccTable[256 * 6 + (g & 255)] + yccTable[256 * 7 + (b & 255)]) >> 16);
            }
        }
    }
}
