/*
 * Expands 16-bit little-endian pixels made of three 5-bit fields into three bytes. The low field
 * is written first and the field at bits 10 to 14 last; bit 15 is ignored.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Rgb555Converter extends ColorConverter2
{
    @Override
    protected void convertLine(byte[] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize)
    {
        for (int i = 0; i < height; i++)
        {
            int j = dataOffset + srcLineSize * i;
            int k = i * destinationLineSize + outputDataOffset;
            for (int l = 0; l < width; l++)
            {
                // The low byte comes first: bytes 0x1F, 0x7C give 0x7C1F, so the low and top
                // fields are 31 and the middle field is 0. The scaled value 31 * 255 / 31 + 0.5 =
                // 255.5 then goes to toByte.
                int pixel = (data[j + l * 2] & 255) | (data[j + l * 2 + 1] & 255) << 8;
                // Scale each 5-bit channel to 8 bits (255 / 31).
                byte blue = TypeUtil.toByte(8.225806451612904 * ((pixel & 31744) >> 10) + 0.5, 14);
                byte green = TypeUtil.toByte(8.225806451612904 * ((pixel & 992) >> 5) + 0.5, 14);
                byte red = TypeUtil.toByte(8.225806451612904 * (pixel & 31) + 0.5, 14);
                outputData[k++] = red;
                outputData[k++] = green;
                outputData[k++] = blue;
            }
        }
    }
}
