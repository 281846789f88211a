package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class SampleSkipConverter extends ColorConverter2
{
    @Override
    protected void convertLine(byte[] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize)
    {
        // Walks height lines of width two-byte samples from dataOffset, srcLineSize apart, and keeps
        // the first byte of each sample. Output lines start at outputDataOffset and are
        // destinationLineSize apart.
        for(int y = 0; y < height; y++)
        {
            int index = outputDataOffset + y * destinationLineSize;
            int i = dataOffset + y * this.srcLineSize;
            for(int x = 0; x < width; x++, i += 2)
            {
                outputData[index++] = data[i];
            }
        }
    }
}
