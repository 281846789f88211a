/*
 * Encodes one 16-bit value after the type tag, for a six-byte body whose data length
 * BaseRecord.write reports as 2.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

import com.belvovio.viewer.internal.buffers.BigEndianCodec;

public class ShortValueRecord extends SizedRecord
{
    private int value;

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    protected byte[] encode()
    {
        byte[] rawData = new byte[6];
        // "bKGD" chunk type
        BigEndianCodec.writeLong(1649100612L, rawData, 0);
        BigEndianCodec.writeShort(value, rawData, 4);
        return rawData;
    }
}
