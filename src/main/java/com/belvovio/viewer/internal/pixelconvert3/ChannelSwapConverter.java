/*
 * Reverses the first three bytes of each 4-byte source pixel into red, green, blue order and keeps
 * the fourth byte last, writing 4 bytes per pixel for every row of the frame.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class ChannelSwapConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int pIdx = srcIdx;
            // Input and output both take 4 bytes per pixel, so each row writes frameWidth * 4
            // bytes starting at dstIdx.
            for (int x = 0; x < frameWidth; x++) {
                byte blue = buffer[pIdx++];
                byte green = buffer[pIdx++];
                byte red = buffer[pIdx++];
                byte alpha = buffer[pIdx++];
                dstBuffer[dstIdx++] = red;
                dstBuffer[dstIdx++] = green;
                dstBuffer[dstIdx++] = blue;
                dstBuffer[dstIdx++] = alpha;
            }
        }
    }
}
