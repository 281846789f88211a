/*
 * Repacks 4-byte source pixels into 3-byte destination pixels. Each source pixel is read as blue,
 * green, red and a fourth byte, and is written out as red, green, blue, row by row across the
 * frame.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class BgrSwapConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        // Source rows advance by srcLineSize and destination rows by dstStride, so any padding in
        // either buffer is stepped over rather than read or written.
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int pIdx = srcIdx;
            for (int x = 0; x < frameWidth; x++) {
                byte blue = buffer[pIdx++];
                byte green = buffer[pIdx++];
                byte red = buffer[pIdx++];
                pIdx++; // Skip alpha
                dstBuffer[dstIdx++] = red;
                dstBuffer[dstIdx++] = green;
                dstBuffer[dstIdx++] = blue;
            }
        }
    }
}
