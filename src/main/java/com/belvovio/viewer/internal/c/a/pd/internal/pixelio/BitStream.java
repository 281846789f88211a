/*
 * Reads and writes one bit per value, most significant bit first, over a row-padded byte array
 * held by ByteStream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelio;

public class BitStream extends ByteStream
{
    private int bitIndex;

    public BitStream(int width, int padding, byte[] data)
    {
        super(width, padding, data);
        this.bitIndex = 7;
    }

    @Override
    public void write(byte value)
    {
        // Bits are ORed in, so a write can set a bit but never clear one already set in data.
        data[index] |= (byte) (value << bitIndex--);
        if (bitIndex == -1)
        {
            bitIndex = 7;
            index++;
        }
    }

    @Override
    public byte read()
    {
        byte value = (byte)((data[index] >> bitIndex) & 0x1);
        bitIndex--;
        if (bitIndex == -1)
        {
            bitIndex = 7;
            index++;
        }
        return value;
    }

    @Override
    public void nextRow()
    {
        bitIndex = 7;
        // a partially filled last byte of the row is skipped as well
        if (width % 8 == 0)
        {
            index += padding;
        }
        else
        {
            index += padding + 1;
        }
    }
}
