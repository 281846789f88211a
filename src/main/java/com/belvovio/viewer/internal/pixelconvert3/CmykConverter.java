/*
 * Turns the first three bytes of each source pixel into four output bytes with a subtractive
 * formula. Pixels whose three bytes are all 0 or all 255 are handled as fixed cases. The source
 * pixel width comes from srcBitsPerPixel, and any bytes beyond the first three are skipped.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.core.shared.imaging.engine.math.MathHelper;

class CmykConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int srcPtr = srcIdx;
            for (int x = 0; x < frameWidth; x++) {
                byte blue = buffer[srcPtr++];
                byte green = buffer[srcPtr++];
                byte red = buffer[srcPtr++];
                // Skips the bytes past the first three: for 32 bits this is (32 - 24) / 8 = 1
                // byte, for 24 bits it is none.
                srcPtr += (srcBitsPerPixel - 24) / 8;

                byte cyan, m, yellow, k;
                // An all-zero pixel would make K equal 1 and divide by zero below, so it writes
                // four zero bytes directly.
                if ((blue & 255) == 0 && (green & 255) == 0 && (red & 255) == 0) {
                    cyan = 0;
                    m = 0;
                    yellow = 0;
                    k = 0;
                } else if ((blue & 255) == 255 && (green & 255) == 255 && (red & 255) == 255) {
                    cyan = -1;
                    m = -1;
                    yellow = -1;
                    k = -1;
                } else {
                    double C = 1.0d - ((blue & 255) / 255.0d);
                    double M = 1.0d - ((green & 255) / 255.0d);
                    double Y = 1.0d - ((red & 255) / 255.0d);
                    // K is the smallest inverted channel, capped at 1.0. For example, bytes 51,
                    // 102 and 204 give C = 0.8, M = 0.6, Y = 0.2, so K = 0.2.
                    double K = MathHelper.min(MathHelper.min(MathHelper.min(1.0d, Y), M), C);
                    // 1 - K is never zero here, because K reaches 1 only when all three bytes are
                    // 0, which the first branch has already handled.
                    double C2 = (C - K) / (1.0d - K);
                    double M2 = (M - K) / (1.0d - K);
                    double Y2 = (Y - K) / (1.0d - K);
                    
                    // Each result is clamped to 0..255 before the byte cast, so values above 127
                    // become negative bytes with the same unsigned bits. Continuing the example,
                    // the first byte is 255 * (1 - 0) * 0.8 = 204.
                    cyan = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * (1.0d - Y2) * (1.0d - K)));
                    m = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * (1.0d - M2) * (1.0d - K)));
                    yellow = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * (1.0d - C2) * (1.0d - K)));
                    k = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * (1.0d - K)));
                }
                dstBuffer[dstIdx++] = cyan;
                dstBuffer[dstIdx++] = m;
                dstBuffer[dstIdx++] = yellow;
                dstBuffer[dstIdx++] = k;
            }
        }
    }
}
