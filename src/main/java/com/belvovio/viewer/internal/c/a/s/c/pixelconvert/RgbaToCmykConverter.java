/*
 * Converts three-byte color triples, followed by any extra bytes implied by inBitsPerSample, into
 * four output bytes per pixel. Black and white are special-cased. Other colors go through the
 * black-extraction formula, and each ink is stored inverted, with 255 meaning none, in the order
 * y, m, c, k.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class RgbaToCmykConverter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int destStride) {

        for (int i = 0; i < height; i++) {
            int offset = srcOffset + srcLineSize * i;
            int dstOffset = destOffset + i * destStride;


            int srcIndex = offset;

            for (int j = 0; j < width; j++) {
                byte r = srcBuffer[srcIndex++];
                byte g = srcBuffer[srcIndex++];
                byte b = srcBuffer[srcIndex++];
                // At 32 bits this skips one byte per pixel; at 24 bits it skips none.
                srcIndex += (inBitsPerSample - 24) / 8;
                // Pure black would make 1 - k0 zero in the divisions below, so it is written
                // directly.
                if ((r & 255) == 0 && (g & 255) == 0 && (b & 255) == 0) {
                    destBuffer[dstOffset++] = 0;
                    destBuffer[dstOffset++] = 0;
                    destBuffer[dstOffset++] = 0;
                    destBuffer[dstOffset++] = 0;
                } else if ((r & 255) == 255 && (g & 255) == 255 && (b & 255) == 255) {
                    destBuffer[dstOffset++] = -1;
                    destBuffer[dstOffset++] = -1;
                    destBuffer[dstOffset++] = -1;
                    destBuffer[dstOffset++] = -1;
                } else {
                    double c0 = 1.0 - (r & 255) / 255.0;
                    double m0 = 1.0 - (g & 255) / 255.0;
                    double y0 = 1.0 - (b & 255) / 255.0;
                    double k0 = MathUtils.minDouble(MathUtils.minDouble(MathUtils.minDouble(1.0, y0), m0), c0);
                    double c = (c0 - k0) / (1.0 - k0);
                    double m = (m0 - k0) / (1.0 - k0);
                    double y = (y0 - k0) / (1.0 - k0);
                    double k = k0;
                    // Algebraically, (1 - c)(1 - k) equals 1 - c0, so c1, m1 and y1 reproduce r, g
                    // and b, and k1 reproduces the largest channel. For example, r 255, g 128, b 0
                    // gives c1 255, m1 128, y1 0 and k1 255.
                    byte c1 = TypeUtil.toByte(MathUtils.maxDouble(0.0, (double) MathUtils.minDouble(255.0, 255.0 * (1.0 - c) * (1.0 - k))), 14);
                    byte m1 = TypeUtil.toByte(MathUtils.maxDouble(0.0, (double) MathUtils.minDouble(255.0, 255.0 * (1.0 - m) * (1.0 - k))), 14);
                    byte y1 = TypeUtil.toByte(MathUtils.maxDouble(0.0, (double) MathUtils.minDouble(255.0, 255.0 * (1.0 - y) * (1.0 - k))), 14);
                    byte k1 = TypeUtil.toByte(MathUtils.maxDouble(0.0, (double) MathUtils.minDouble(255.0, 255.0 * (1.0 - k))), 14);

                    destBuffer[dstOffset++] = y1;
                    destBuffer[dstOffset++] = m1;
                    destBuffer[dstOffset++] = c1;
                    destBuffer[dstOffset++] = k1;
                }
            }
        }

    }
}
