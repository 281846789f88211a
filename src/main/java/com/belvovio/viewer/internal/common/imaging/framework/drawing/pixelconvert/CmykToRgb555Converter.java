/*
 * Converts rows of four-byte C, M, Y, K pixels into two-byte pixels with five bits each for blue,
 * green and red, written low byte first. Each channel goes through an intermediate value that is
 * clamped to 0..255 before being cut to five bits. Pixels are read and written strictly in order,
 * so the source row must hold 4 bytes per pixel and the destination row 2.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CmykToRgb555Converter extends ColorConverter2 {

    @Override
    protected void convertLine(byte[] srcData, int inpStartOffset, int inpSampleOffset, int pixelCount,
                               int lineCount, byte[] dstData, int outStartOffset, int outputStride) {
        for (int line = 0; line < lineCount; line++) {
            int inpIndex = inpStartOffset + srcLineSize * line;
            int destOffset = outStartOffset + line * outputStride;

            for (int pixel = 0; pixel < pixelCount; pixel++) {
                final int inpMax = 255;
                byte c = srcData[inpIndex++];
                // cu stores 1 - c/255, and red later multiplies by 1 - cu, so red works out as c *
                // k / 255. For c = 128 and k = 255, red is 128.
                double cu = 1 - (c & 0xFF) / (double) inpMax;

                byte m = srcData[inpIndex++];
                double mu = 1 - (m & 0xFF) / (double) inpMax;

                byte y = srcData[inpIndex++];
                double yu = 1 - (y & 0xFF) / (double) inpMax;

                byte k = srcData[inpIndex++];
                double ku = 1 - (k & 0xFF) / (double) inpMax;

                double r = MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255 * (1 - cu) * (1 - ku)));
                byte r1 = TypeUtil.toByte(r, 14);

                double g = MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255 * (1 - mu) * (1 - ku)));
                byte g1 = TypeUtil.toByte(g, 14);

                double b = MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255 * (1 - yu) * (1 - ku)));
                byte b1 = TypeUtil.toByte(b, 14);

                byte b0, g0, r0;

                byte r2 = r1;
                byte g2 = g1;
                byte b2 = b1;

                b0 = b2;
                g0 = g2;
                r0 = r2;

                int c1;

                // take to palete approximate color
                c1 = (0x1F & TypeUtil.toInt(((b0 & 0xFF) / 8.225806451612904 + 0.5), 14))
                        | (0x1F & TypeUtil.toInt(((g0 & 0xFF) / 8.225806451612904 + 0.5), 14)) << 5
                        | (0x1F & TypeUtil.toInt(((r0 & 0xFF) / 8.225806451612904 + 0.5), 14)) << 10;

                byte c2 = (byte) (c1 & 0xFF);
                byte c3 = (byte) ((c1 & 0xFF00) >> 8);
                dstData[destOffset++] = c2;
                dstData[destOffset++] = c3;
            }
        }
    }
}
