/*
 * Encodes a bKGD chunk whose payload is one byte, the layout the PNG format uses for an
 * indexed-color background; PngChunk2.writeTo wraps it with a length and a checksum.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ByteConverter2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ByteValueChunk extends IntValueChunk
{

    private int value;

    public ByteValueChunk()
    {
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    protected byte[] encodeData()
    {
        // The tag fills bytes 0 to 3 and the value goes in byte 4, so the payload is one byte
        // long.
        byte[] result = new byte[5];
        ByteConverter2.writeLong(CHUNK_TYPE, result, 0);
        result[4] = TypeHelper.toByte(value, 9);
        return result;
    }

    // PNG chunk tag "bKGD"
    private static final long CHUNK_TYPE = 1649100612;

}
