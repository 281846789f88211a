/*
 * Converts four-byte pixels, read as b, g, r plus a skipped fourth byte, to four c, m, y, k bytes.
 * Each channel is inverted to 0..1, K takes the smallest of them, and the other three are rescaled
 * by 1 − K before being clamped to 0..255.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class RgbaToCmykConverter extends PixelConverter {

    public RgbaToCmykConverter(int rowCount, int width, int srcLineSize, PixelFormat2 srcPixelFormat, Rectangle2 rect, PixelFormat2 destPixelFormat, int alignment) {
        super(rowCount, width, srcLineSize, srcPixelFormat, rect.duplicate(), destPixelFormat, alignment);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcPosition, int strideY, int width, int height, byte[] destBuffer, int destPosition, int strideX) {
        for (int row = 0; row < height; row++) {
            int srcOffset = srcPosition + (row * srcLineSize);
            int destOffset = (row * strideX) + destPosition;
            int offset = srcOffset;
            for (int i = 0; i < width; i++) {
                byte b = srcBuffer[offset++];
                byte g = srcBuffer[offset++];
                byte r = srcBuffer[offset++];
                offset++;
                // CMY components
                double C = 1 - ((double) (r & 0xFF) / 255);
                double M = 1 - ((double) (g & 0xFF) / 255);
                double Y = 1 - ((double) (b & 0xFF) / 255);
                double K = 1;
                K = MathUtils.minDouble(K, C);
                K = MathUtils.minDouble(K, M);
                K = MathUtils.minDouble(K, Y);

                final double EPSILON = 1e-3;
                // For black input all three inverted channels are 1, so K is 1 and 1 − K would be
                // zero; this branch leads to 0, 0, 0, 255 instead of dividing.
                if (MathUtils.abs(K - 1) < EPSILON) {
                    C = 0;
                    M = 0;
                    Y = 0;
                } else {
                    // For pure red r = 255, g = b = 0 this gives C = 0, M = 1, Y = 1 with K = 0,
                    // written as 0, 255, 255, 0.
                    C = (C - K) / (1 - K);
                    M = (M - K) / (1 - K);
                    Y = (Y - K) / (1 - K);
                }
                destBuffer[destOffset++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * C)); // c
                destBuffer[destOffset++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * M)); // m
                destBuffer[destOffset++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * Y)); // y
                destBuffer[destOffset++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * K)); // k
            }
        }
    }

}
