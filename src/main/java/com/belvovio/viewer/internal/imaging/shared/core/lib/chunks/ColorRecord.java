/*
 * Builds a 10-byte record: the type tag followed by three two-byte big-endian slots holding the
 * red, green and blue bytes of an int colour value.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

import com.belvovio.viewer.internal.buffers.BigEndianCodec;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class ColorRecord extends SizedRecord
{
    private int value;

    public int getValue()
    {
        return this.value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    protected byte[] encode()
    {
        byte[] rawData = new byte[10];
        // "bKGD" chunk type
        BigEndianCodec.writeLong(1649100612L, rawData, 0);

        int transparentColor = this.getValue();
        int red = CharFactory.castToUInt16(Integer.valueOf((transparentColor >> 16) & 0xFF), 9);
        int green = CharFactory.castToUInt16(Integer.valueOf((transparentColor >> 8) & 0xFF), 9);
        int blue = CharFactory.castToUInt16(Integer.valueOf(transparentColor & 0xFF), 9);

        // Only the low byte of each slot is set, and bytes 4, 6 and 8 keep Java's zero default, so
        // 0x00336699 yields 00 33 00 66 00 99 after the tag.
        rawData[5] = CharFactory.castToByte(Integer.valueOf(red), 8);
        rawData[7] = CharFactory.castToByte(Integer.valueOf(green), 8);
        rawData[9] = CharFactory.castToByte(Integer.valueOf(blue), 8);

        return rawData;
    }
}
