/*
 * Encodes a single data byte after the four-byte type tag, so BaseRecord.write reports a data
 * length of 1.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

import com.belvovio.viewer.internal.buffers.BigEndianCodec;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class IndexRecord extends SizedRecord
{
    private int value;

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    protected byte[] encode()
    {
        // Four tag bytes plus the value byte at index 4.
        byte[] rawData = new byte[5];
        // "bKGD" chunk type
        BigEndianCodec.writeLong(1649100612L, rawData, 0);
        rawData[4] = CharFactory.castToByte(Integer.valueOf(value), 9);
        return rawData;
    }
}
