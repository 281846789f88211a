/*
 * Writes the IEND chunk: the body holds only its type code, so writeChunk emits a data length of
 * zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class PngEndChunk extends PngChunk2
{
    @Override
    protected byte[] encodeBody()
    {
        byte[] body = new byte[4];
        ByteConverter2.writeUInt32(1229278788L, body, 0);
        return body;
    }
}
