/*
 * Expands little-endian 5-5-5 pixels to 0..255 channels and writes four bytes per pixel in
 * inverted CMYK form. Each byte is 255 times (1 - ink), so larger bytes mean less ink. Black and
 * white are written directly, and every other color goes through the K-extraction formula.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class Rgb555ToCmykConverter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc) {
        for (int y = 0; y < height; y++) {
            int rowStart = srcStartIndex + srcLineSize * y;
            int dstIndex = y * dstInc + dstStartIndex;
            for (int x = 0, srcIndex = 0; x < width; x++, srcIndex += 2) {
                // Low byte first. Bits 10-14 become r and bits 0-4 become b.
                int bg = (src[rowStart + srcIndex] & 0xFF) | ((src[rowStart + srcIndex + 1] & 0xFF) << 8);
                // A 5-bit 31 gives 31 * 8.2258 + 0.5 ≈ 255.5, which becomes 255.
                byte r = TypeUtil.toByte(8.225806451612904 * ((bg & 0x7C00) >> 10) + 0.5, 14);
                byte g = TypeUtil.toByte(8.225806451612904 * ((bg & 0x03E0) >> 5) + 0.5, 14);
                byte b = TypeUtil.toByte(8.225806451612904 * (bg & 0x001F) + 0.5, 14);
                // Black would make k = 1 and the 1 - k divisions below zero, so it is written
                // directly as four zeros.
                if ((b & 0xff) == 0 && (g & 0xff) == 0 && (r & 0xff) == 0) {
                    dst[dstIndex++] = 0;
                    dst[dstIndex++] = 0;
                    dst[dstIndex++] = 0;
                    dst[dstIndex++] = 0;
                } else if ((b & 0xff) == 255 && (g & 0xff) == 255 && (r & 0xff) == 255) {
                    dst[dstIndex++] = (byte) 255;
                    dst[dstIndex++] = (byte) 255;
                    dst[dstIndex++] = (byte) 255;
                    dst[dstIndex++] = (byte) 255;
                } else {
                    // The names cross over: r2 comes from b and b2 from r, so c ends up following
                    // r and y2 following b.
                    double r2 = 1 - (b & 0xff) / 255.0;
                    double g2 = 1 - (g & 0xff) / 255.0;
                    double b2 = 1 - (r & 0xff) / 255.0;
                    double k = MathUtils.minDouble(MathUtils.minDouble(MathUtils.minDouble(1, b2), g2), r2);
                    double c = (b2 - k) / (1 - k);
                    double m = (g2 - k) / (1 - k);
                    double y2 = (r2 - k) / (1 - k);
                    // Output is inverted ink. For example, r=255, g=0, b=0 gives k=0, c=0, m=1,
                    // y2=1, which writes 255, 0, 0, 255.
                    dst[dstIndex++] = TypeUtil.toByte(MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - c) * (1 - k))), 14);
                    dst[dstIndex++] = TypeUtil.toByte(MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - m) * (1 - k))), 14);
                    dst[dstIndex++] = TypeUtil.toByte(MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - y2) * (1 - k))), 14);
                    dst[dstIndex++] = TypeUtil.toByte(MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - k))), 14);
                }
            }
        }
    }
}
