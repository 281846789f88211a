/*
 * Encodes startX and startY as four-byte big-endian values at offsets 4 and 8 and count as one
 * byte at offset 12, after the type tag, giving a 13-byte record whose data length
 * BaseRecord.write reports as 9. Fields left unset encode as zero.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

import com.belvovio.viewer.internal.buffers.BigEndianCodec;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class PositionRecord extends BaseRecord
{
    private int startX;
    private int startY;
    private int count;

    public void setStartX(int startX)
    {
        this.startX = startX;
    }

    public void setStartY(int startY)
    {
        this.startY = startY;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    @Override
    protected byte[] encode()
    {
        byte[] rawData = new byte[13];
        // "pHYs" chunk type
        BigEndianCodec.writeLong(1883789683L, rawData, 0);
        BigEndianCodec.writeLong(CharFactory.castToUInt32(Integer.valueOf(this.startX), 9), rawData, 4);
        BigEndianCodec.writeLong(CharFactory.castToUInt32(Integer.valueOf(this.startY), 9), rawData, 8);
        rawData[12] = CharFactory.castToByte(Integer.valueOf(this.count), 9);

        return rawData;
    }
}
