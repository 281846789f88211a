/*
 * Reads four-byte pixels, scales each of the first three bytes by the fourth byte ÷ 255 to get r,
 * g and b, then writes three bytes per pixel from a yccTable of eight 256-entry 16.16 fixed-point
 * coefficient blocks built once in the constructor. Each output byte is three lookups summed and
 * shifted right by 16.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class YcckToRgbConverter extends PixelConverter {

    private final int[] yccTable = new int[2048];

    public YcckToRgbConverter(int rowCount, int width, int srcLineSize, PixelFormat2 srcPixelFormat, Rectangle2 rect, PixelFormat2 destPixelFormat, int alignment) {
        super(rowCount, width, srcLineSize, srcPixelFormat, rect.duplicate(), destPixelFormat, alignment);
        for (int index = 0; index <= 255; index++) {
            yccTable[index + 0] = toFixed(0.299) * index;
            yccTable[index + 256] = toFixed(0.587) * index;
            yccTable[index + 512] = (toFixed(0.114) * index) + 32768;
            yccTable[index + 768] = -toFixed(0.16874) * index;
            yccTable[index + 1024] = -toFixed(0.33126) * index;
            yccTable[index + 1280] = (toFixed(0.5) * index) + (128 * 65536) + 32768 - 1;
            yccTable[index + 1536] = -toFixed(0.41869) * index;
            yccTable[index + 1792] = -toFixed(0.08131) * index;
        }
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcPosition, int strideY, int width, int height, byte[] destBuffer, int destPosition, int strideX) {
        for (int row = 0; row < height; row++) {
            int srcOffset = srcPosition + (row * srcLineSize);
            int destOffset = (row * strideX) + destPosition;
            for (int i = 0; i < width; i++) {
                // Pixels are spaced by srcPixelFormat.getComponentCount() bytes, while four bytes
                // are read from each.
                int offset = srcOffset + (i * srcPixelFormat.getComponentCount());
                // CMYK components
                double c = 1 - ((double) (srcBuffer[offset++] & 0xFF) / 255);
                double m = 1 - ((double) (srcBuffer[offset++] & 0xFF) / 255);
                double y = 1 - ((double) (srcBuffer[offset++] & 0xFF) / 255);
                double k = 1 - ((double) (srcBuffer[offset++] & 0xFF) / 255);

                // Since 1 − c and 1 − k are the source bytes ÷ 255, r is byte0 × byte3 ÷ 255,
                // truncated: 200 and 128 give 100.39, stored as 100.
                byte r = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - c) * (1 - k)));
                byte g = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - m) * (1 - k)));
                byte b = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - y) * (1 - k)));
                destBuffer[destOffset++] = (byte) ((yccTable[(r & 0xFF) + 0] + yccTable[(g & 0xFF) + 256] + yccTable[(b & 0xFF) + 512]) >> 16);
                // The three coefficients of each chroma byte sum to zero, so for grey r = g = b
                // this byte and the next come out as 128.
                destBuffer[destOffset++] = (byte) ((yccTable[(r & 0xFF) + 768] + yccTable[(g & 0xFF) + 1024] + yccTable[(b & 0xFF) + 1280]) >> 16);
                destBuffer[destOffset++] = (byte) ((yccTable[(r & 0xFF) + 1280] + yccTable[(g & 0xFF) + 1536] + yccTable[(b & 0xFF) + 1792]) >> 16);
            }
        }
    }

    /**
     * Rounds a coefficient to 16.16 fixed point; 0.5 maps to 32768.
     */
    private static int toFixed(double a) {
        return (int) (a * 65536.0 + 0.5);
    }

}
