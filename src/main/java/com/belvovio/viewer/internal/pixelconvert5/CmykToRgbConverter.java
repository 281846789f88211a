/*
 * Converts four-byte source pixels into four-byte output. The first three bytes go through a
 * YCbCr-style formula whose results are subtracted from 255 and clamped, and the fourth byte is
 * copied unchanged. Source rows advance by the srcLineSize field and destination rows by strideX.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class CmykToRgbConverter extends PixelConverter {

    public CmykToRgbConverter(int rowCount, int width, int srcLineSize, PixelFormat2 srcPixelFormat, Rectangle2 rect, PixelFormat2 destPixelFormat, int alignment) {
        super(rowCount, width, srcLineSize, srcPixelFormat, rect.duplicate(), destPixelFormat, alignment);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcPosition, int strideY, int width, int height, byte[] destBuffer, int destPosition, int strideX) {
        srcPixelFormat.getComponentCount();
        for (int row = 0; row < height; row++) {
            int srcOffset = srcPosition + (row * srcLineSize);
            int destOffset = (row * strideX) + destPosition;
            int offset = srcOffset;
            for (int i = 0; i < width; i++) {
                byte y = srcBuffer[offset++];
                byte cb = srcBuffer[offset++];
                byte cr = srcBuffer[offset++];
                byte k = srcBuffer[offset++];
                // 179.456 is 1.402 × 128, so this is 255 − (y + 1.402 × (cr − 128)); for y = 255
                // and cb = cr = 128 all three channels come out 0.
                double r = 0xFF - ((y & 255) + ((cr & 255) * 1.402) - 179.456);
                double g = 0xFF - ((y & 255) - 0.34414 * (cb & 255) - 0.71414 * (cr & 255) + 135.45984);
                double b = 0xFF - ((y & 255) + 1.7718 * (cb & 255) - 226.816);
                // The clamp keeps the double within 0..255 before the narrowing cast, which
                // truncates the fraction and stores 128..255 as their low eight bits.
                destBuffer[destOffset++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, r));
                destBuffer[destOffset++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, g));
                destBuffer[destOffset++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, b));
                destBuffer[destOffset++] = k;
            }
        }
    }

}
