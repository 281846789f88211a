/*
 * Swaps the first and third byte of every three-byte pixel, copying height rows of width pixels
 * from source rows srcLineSize apart into output rows destinationLineSize apart.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class BgrConverter extends ColorConverter2
{
    @Override
    protected void convertLine(byte[] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize)
    {
        for (int i = 0; i < height; i++)
        {
            int j = dataOffset + srcLineSize * i;
            int outLineOffset = i * destinationLineSize + outputDataOffset;
            int inLinePointer = j;
            for (int p = 0; p < width; p++)
            {
                // The bytes are read in one order and written in reverse, so a source pixel 10,
                // 20, 30 comes out as 30, 20, 10.
                byte Blue = data[inLinePointer++];
                byte Green = data[inLinePointer++];
                byte Red = data[inLinePointer++];
                outputData[outLineOffset++] = Red;
                outputData[outLineOffset++] = Green;
                outputData[outLineOffset++] = Blue;
            }
        }
    }
}
