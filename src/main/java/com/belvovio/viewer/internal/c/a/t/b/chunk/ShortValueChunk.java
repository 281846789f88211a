/*
 * Encodes a bKGD chunk with a two-byte payload, the layout the PNG format uses for a grayscale
 * background. The stored value is written with ByteConverter2.writeShort after the tag.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ByteConverter2;

public class ShortValueChunk extends IntValueChunk
{

    private int value;

    public ShortValueChunk()
    {
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    protected byte[] encodeData()
    {
        byte[] result = new byte[6];
        ByteConverter2.writeLong(CHUNK_TYPE, result, 0);
        ByteConverter2.writeShort(value, result, 4);
        return result;
    }

    // PNG chunk tag "bKGD"
    private static final long CHUNK_TYPE = 1649100612;

}
