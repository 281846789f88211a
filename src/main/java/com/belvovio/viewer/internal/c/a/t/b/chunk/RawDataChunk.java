/*
 * Encodes a tRNS chunk by copying the stored bytes after the type tag. The array must be set
 * before encoding, because a null array fails on data.length; an empty array gives a zero-length
 * chunk.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ByteConverter2;

public class RawDataChunk extends PngChunk2
{

    private byte[] data;

    public RawDataChunk()
    {
    }

    public void setData(byte[] value)
    {
        data = value;
    }

    @Override
    protected byte[] encodeData()
    {
        byte[] result = new byte[4 + data.length];
        ByteConverter2.writeLong(CHUNK_TYPE, result, 0);
        System.arraycopy(data, 0, result, 4, data.length);
        return result;
    }

    // PNG chunk tag "tRNS"
    private static final long CHUNK_TYPE = 1951551059;

}
