/*
 * Turns each 2-byte source pixel into four bytes, the first source byte three times and then 255;
 * the source's second byte is never read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class GrayAlphaToRgbaConverter extends PixelConverter
{
    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        for (int y = 0; y < regionHeight; ++y)
        {
            int srcPos = dataOffset + super.sourceLineSize * y;
            int dstPos = outputDataOffset + y * lineSize;
            int srcMin = srcPos;
            int srcMax = srcMin + regionWidth * 2;
            for (int src = srcMin; src < srcMax; src += 2)
            {
                byte grayValue = data[src];
                outputData[dstPos++] = grayValue;
                outputData[dstPos++] = grayValue;
                outputData[dstPos++] = grayValue;
                // Output alpha is fixed at 255 rather than copied from the source's second byte,
                // so regionWidth 4 yields 16 opaque output bytes per row.
                outputData[dstPos++] = (byte) 255;
            }
        }
    }
}
