/*
 * Encodes the IEND chunk, which holds only the type tag, so PngChunk2.writeTo writes a length of
 * 0, then the tag, then the checksum.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ByteConverter2;

public class EndChunk extends PngChunk2
{

    public EndChunk()
    {
    }

    @Override
    protected byte[] encodeData()
    {
        byte[] result = new byte[4];
        ByteConverter2.writeLong(CHUNK_TYPE, result, 0);
        return result;
    }

    // PNG chunk tag "IEND"
    private static final long CHUNK_TYPE = 1229278788;

}
