package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class SampleSkipConverter extends ColorConverter2
{
    @Override
    protected void convertLine(byte[] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize)
    {
        int index = 0;
        // Walks the whole data array from index 0 and keeps every other byte. The output needs at
        // least half of data.length, rounded up.
        for(int i = 0; i < data.length; i += 2)
        {
            outputData[index++] = data[i];
        }
    }
}
