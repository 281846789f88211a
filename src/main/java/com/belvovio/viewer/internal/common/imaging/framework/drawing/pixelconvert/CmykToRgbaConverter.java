/*
 * Converts rows of four-byte C, M, Y, K pixels into four output bytes by removing the part shared
 * by the three inverted inks. The smallest of the inverted inks becomes the fourth output, and the
 * other three are rescaled relative to it.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CmykToRgbaConverter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcData, final int inpStartOffset, int inpSampleOffset, int pixelCount, int lineCount, byte[] dstData, int outStartOffset, int outputStride) {
        int inpOffset = 0;
        byte c = 0;
        byte m = 0;
        byte y = 0;
        byte k = (byte) 255;

        int outIndex = outStartOffset;


        for (int line = 0; line < lineCount; line++) {
            inpOffset = inpStartOffset + srcLineSize * line;
            outIndex = outStartOffset + line * outputStride;

            for (int pixel = 0; pixel < pixelCount; pixel++) {
                c = srcData[inpOffset++];
                m = srcData[inpOffset++];
                y = srcData[inpOffset++];
                k = (byte) (srcData[inpOffset++] & 0xFF);

                double inpMax = 255;


                double cu = (1 - (c & 0xFF) / inpMax);
                double mu = (1 - (m & 0xFF) / inpMax);
                double yu = (1 - (y & 0xFF) / inpMax);

                // bu is the smallest of 1 - c/255, 1 - m/255 and 1 - y/255, capped at 1. For c =
                // 255 and m = y = 0, bu is 0 and the outputs are 0, 255, 255, 0.
                double bu = MathUtils.minDouble(MathUtils.minDouble(MathUtils.minDouble(1, cu), mu), yu);

                double cu1, mu1, yu1;

                // When c, m and y are all near zero, bu is about 1 and 1 - bu would be a zero
                // divisor. In that case the three channels are forced to 0 and only the fourth
                // output, 255, remains.
                if (MathUtils.absDouble(bu - 1) < 0.001) {
                    cu1 = mu1 = yu1 = 0;
                } else {
                    cu1 = (cu - bu) / (1.0 - bu);
                    mu1 = (mu - bu) / (1.0 - bu);
                    yu1 = (yu - bu) / (1.0 - bu);
                }


                double cu2 = MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, cu1 * 255));
                double mu2 = MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, mu1 * 255));
                double yu2 = MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, yu1 * 255));
                double ku2 = MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, bu * 255));

                dstData[outIndex++] = TypeUtil.toByte(cu2, 14);
                dstData[outIndex++] = TypeUtil.toByte(mu2, 14);
                dstData[outIndex++] = TypeUtil.toByte(yu2, 14);
                dstData[outIndex++] = TypeUtil.toByte(ku2, 14);

            }
        }
    }
}
