/*
 * Encodes a bKGD chunk that holds an RGB background color. It splits one packed int into three
 * two-byte samples, and PngChunk2.writeTo then wraps them with a length and a checksum.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ByteConverter2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ColorChunk extends IntValueChunk
{

    private int value;

    public ColorChunk()
    {
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    protected byte[] encodeData()
    {
        // Each channel takes two bytes but only the low byte is written, so bytes 4, 6 and 8 stay
        // zero; the value 0x123456 becomes 00 12 00 34 00 56 after the tag.
        byte[] result = new byte[10];
        ByteConverter2.writeLong(CHUNK_TYPE, result, 0);
        final int composite = getValue();
        int r = TypeHelper.toUnsignedInt((composite >> 16 & 0xff), 9);
        int g = TypeHelper.toUnsignedInt((composite >> 8 & 0xff), 9);
        int b = TypeHelper.toUnsignedInt((composite & 0xff), 9);
        result[5] = TypeHelper.toByte(r, 8);
        result[7] = TypeHelper.toByte(g, 8);
        result[9] = TypeHelper.toByte(b, 8);
        return result;
    }

    // PNG chunk tag "bKGD"
    private static final long CHUNK_TYPE = 1649100612;

}
