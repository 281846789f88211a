/*
 * Turns four-byte pixels into three bytes: each output is 255 times the product of one sample's
 * fraction v / 255 and the fourth sample's fraction, clamped to 0..255. The first output comes
 * from the third input, and the third output comes from the first.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CmykToRgbConverter extends ColorConverter2
{
    @Override
    protected void convertLine(byte[] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize)
    {
        int inLineOffset = dataOffset;
        for (int i = 0; i < height; i++)
        {
            int outLineOffset = i * destinationLineSize + outputDataOffset;
            int j = inLineOffset;
            for (int p = 0; p < width; p++)
            {
                double c = 1.0 - (data[j++] & 255) / 255.0;
                double m = 1.0 - (data[j++] & 255) / 255.0;
                double y = 1.0 - (data[j++] & 255) / 255.0;
                double k = 1.0 - (data[j++] & 255) / 255.0;
                // Since 1 - (1 - v / 255) is v / 255, samples 255, 255, 128, 255 give 255 * (128 /
                // 255) * 1 = 128 for this first byte.
                outputData[outLineOffset++] = TypeUtil.toByte(MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - y) * (1.0 - k))), 14);
                outputData[outLineOffset++] = TypeUtil.toByte(MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - m) * (1.0 - k))), 14);
                outputData[outLineOffset++] = TypeUtil.toByte(MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - c) * (1.0 - k))), 14);
            }

            inLineOffset += srcLineSize;
        }
    }
}
