/*
 * Reverses the byte order of three-byte pixels. convertLine swaps the first and third bytes of
 * interleaved rows. convertPlanarRows builds each output pixel from plane 2, plane 1, then plane
 * 0, with no intermediate buffer.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;

public class RgbToBgrConverter2 extends ColorConverter2
{
    @Override
    protected void convertLine(byte[] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize)
    {
        int lineSize = srcLineSize;
        for (int i = 0; i < height; i++)
        {
            // Source rows are srcLineSize apart, while output rows are destinationLineSize apart,
            // which convert sets to the row size it computed.
            int inLineOffset = dataOffset + lineSize * i;
            int outLineOffset = i * destinationLineSize + outputDataOffset;
            int j = inLineOffset;
            for (int p = 0; p < width; p++)
            {
                byte r = data[j++];
                byte g = data[j++];
                byte b = data[j++];
                outputData[outLineOffset++] = b;
                outputData[outLineOffset++] = g;
                outputData[outLineOffset++] = r;
            }
        }
    }

    @Override
    protected void convertPlanarRows(IntRect bounds, byte[][] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize, int rowPitch)
    {
        int k = dataOffset;
        int outp = outputDataOffset;
        for (int i = 0; i < height; i++)
        {
            int outLineOffset = outp;
            // Columns run over the clipped bounds' absolute left to right, so the plane index is
            // the row start k plus the absolute column. The output advances three bytes per
            // column, and rows advance by rowPitch in the planes and destinationLineSize in the
            // output.
            for (int j = bounds.getLeft(); j < bounds.getRight(); j++)
            {
                outputData[outLineOffset++] = data[2][k + j];
                outputData[outLineOffset++] = data[1][k + j];
                outputData[outLineOffset++] = data[0][k + j];
            }

            k += rowPitch;
            outp += destinationLineSize;
        }
    }
}
