/*
 * Writes the hIST chunk: each histogram entry becomes a 16-bit value after the type code, in array
 * order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class PngHistogramChunk extends PngChunk2
{
    private int[] histogram;

    public int[] getHistogram()
    {
        return histogram;
    }

    public void setHistogram(int[] histogram)
    {
        this.histogram = histogram;
    }

    @Override
    protected byte[] encodeBody()
    {
        // The histogram must be set first, because its length sizes the buffer. Example: 3 entries
        // give a 10-byte body and a data length of 6.
        byte[] buffer = new byte[4 + this.histogram.length * 2];
        ByteConverter2.writeUInt32(1749635924L, buffer, 0);

        int index = 4;
        for (int i = 0; i < this.histogram.length; i++)
        {
            int value = this.histogram[i];
            ByteConverter2.writeUInt16(value, buffer, index);
            index += 2;
        }

        return buffer;
    }
}
