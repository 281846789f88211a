/*
 * Models a PNG hIST chunk as an array of frequencies and serializes it as the chunk type followed
 * by two bytes per frequency.
 */
package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class HistogramChunk extends Chunk
{
    private int[] frequencies;

    public HistogramChunk()
    {
    }

    public int[] getFrequencies()
    {
        return this.frequencies;
    }

    public void setFrequencies(int[] value)
    {
        this.frequencies = value;
    }

    @Override
    protected byte[] toBytes()
    {
        // Three frequencies give 4 + 3 * 2 = 10 bytes, with entries at offsets 4, 6 and 8; a null
        // array throws NullPointerException here.
        byte[] bytes = new byte[4 + this.frequencies.length * 2];
        ByteConverter2.writeUnsignedInt(ChunkTypes.histType, bytes, 0);
        int index = 4;
        for (int data : this.frequencies)
        {
            ByteConverter2.writeShortBigEndian(data, bytes, index);
            index += 2;
        }

        return bytes;
    }
}
