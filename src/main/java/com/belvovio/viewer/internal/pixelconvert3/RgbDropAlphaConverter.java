/*
 * Copies the first three bytes of each 4-byte source pixel into a 3-byte destination pixel in the
 * same order, discarding the fourth byte.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class RgbDropAlphaConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            for (int x = 0; x < frameWidth; x++) {
                // Each pixel's position is computed from x with a fixed 4-byte step, not from a
                // running pointer.
                int pOffset = srcIdx + (x * 4);
                byte blue = buffer[pOffset++];
                byte green = buffer[pOffset++];
                byte red = buffer[pOffset];
                dstBuffer[dstIdx++] = blue;
                dstBuffer[dstIdx++] = green;
                dstBuffer[dstIdx++] = red;
            }
        }
    }
}
