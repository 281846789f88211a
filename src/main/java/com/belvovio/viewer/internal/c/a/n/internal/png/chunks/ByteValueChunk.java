/*
 * Encodes a one-byte bKGD chunk body, the form PNG uses for a palette index; Chunk.writeTo adds
 * the length and CRC around it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;
import com.belvovio.viewer.internal.flags.TypeCast;

public class ByteValueChunk extends ValueChunk
{
    private int value;

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    protected byte[] encodeBody()
    {
        byte[] result = new byte[5];
        // "bKGD"
        BigEndianConverter.writeLong(1649100612L, result, 0);
        // The value is narrowed to the single byte after the four type bytes, which makes the body
        // five bytes long.
        result[4] = TypeCast.toByte(Integer.valueOf(value), 9);
        return result;
    }
}
