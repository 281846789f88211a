/*
 * Base for PNG chunk writers: a subclass returns its type code plus data from encodeBody, and
 * writeChunk frames that body as length, body, then checksum.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.codec.deflate.Crc32;
import com.belvovio.viewer.internal.png.image.PngDataStream;

public abstract class PngChunk2
{
    public void writeChunk(PngDataStream stream)
    {
        byte[] body = encodeBody();
        int crc32 = Crc32.computeCrc(body, body.length);

        // The length excludes the 4-byte type code at the start of every body, so encodeBody must
        // return at least 4 bytes.
        stream.writeUInt32(body.length - 4 & 0xFFFFFFFFL);
        stream.write(body, 0, body.length);
        stream.writeUInt32(crc32 & 0xFFFFFFFFL);
    }

    protected abstract byte[] encodeBody();
}
