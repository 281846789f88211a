/*
 * Encodes an IDAT chunk by appending the stored byte array, unchanged, after the four-byte type
 * tag. setData must be called first, because a null array fails on data.length.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ByteConverter2;
import com.belvovio.viewer.internal.io7.MemoryStream2;

public class CompressedDataChunk extends PngChunk2
{

    private byte[] data;

    public CompressedDataChunk()
    {
    }

    public void setData(byte[] value)
    {
        data = value;
    }

    @Override
    protected byte[] encodeData()
    {
        byte[] header = new byte[4];
        ByteConverter2.writeLong(CHUNK_TYPE, header, 0);
        MemoryStream2 result = new MemoryStream2();
        result.write(header, 0, header.length);
        result.write(data, 0, data.length);
        return result.toArray();
    }

    // PNG chunk tag "IDAT"
    private static final long CHUNK_TYPE = 1229209940;

}
