/*
 * Drops the second byte of each 2-byte source pixel and writes the first byte three times, so each
 * pixel gives 3 output bytes; rows advance by sourceLineSize and lineSize.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class GrayAlphaToRgbConverter2 extends PixelConverter
{
    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        for (int y = 0; y < regionHeight; ++y)
        {
            int srcPos = dataOffset + super.sourceLineSize * y;
            int dstPos = outputDataOffset + y * lineSize;
            int srcMin = srcPos;
            // regionWidth 4 spans 8 source bytes and writes 12 output bytes per row.
            int srcMax = srcMin + regionWidth * 2;
            for (int src = srcMin; src < srcMax; src += 2)
            {
                byte c = data[src];
                outputData[dstPos++] = c;
                outputData[dstPos++] = c;
                outputData[dstPos++] = c;
            }
        }
    }
}
