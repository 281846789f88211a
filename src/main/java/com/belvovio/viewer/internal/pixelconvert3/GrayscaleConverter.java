/*
 * Reduces each 4-byte source pixel to one luminance byte using integer weights, writing one byte
 * per pixel per row.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class GrayscaleConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int pIdx = srcIdx;
            for (int x = 0; x < frameWidth; x++) {
                byte blue = buffer[pIdx++];
                byte green = buffer[pIdx++];
                byte red = buffer[pIdx++];
                pIdx++; // Skip alpha
                // Weights are scaled by 10000 so integer math suffices. For example, red 255 alone
                // gives 542130, stored as 54 because the remainder 2130 is under 5000. White gives
                // exactly 255.
                int lum = ((7152 * (green & 255)) + (722 * (blue & 255))) + (2126 * (red & 255));
                dstBuffer[dstIdx++] = (byte) ((lum / 10000) + (((lum % 10000) >= 5000) ? 1 : 0));
            }
        }
    }
}
