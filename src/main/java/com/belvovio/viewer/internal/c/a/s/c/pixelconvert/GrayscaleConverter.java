/*
 * Reduces three-byte pixels to one byte as 0.2126, 0.7152 and 0.0722 times the third, second and
 * first source bytes, reading rows srcLineSize apart and writing rows destinationLineSize apart.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class GrayscaleConverter extends ColorConverter2
{
    @Override
    protected void convertLine(byte[] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize)
    {
        for (int i = 0; i < height; i++)
        {
            int j = dataOffset + srcLineSize * i;
            int outLineBegin = i * destinationLineSize + outputDataOffset;
            int inLinePointer = j;
            for (int p = 0; p < width; p++)
            {
                byte Blue = data[inLinePointer++];
                byte Green = data[inLinePointer++];
                byte Red = data[inLinePointer++];
                // The weights sum to 1, so 255, 255, 255 gives 255, and a pixel whose third byte
                // alone is 255 gives 0.2126 * 255, about 54.2, before toByte.
                outputData[outLineBegin++] = TypeUtil.toByte(0.2126 * (Red & 255) + 0.7152 * (Green & 255) + 0.0722 * (Blue & 255), 14);
            }
        }
    }
}
