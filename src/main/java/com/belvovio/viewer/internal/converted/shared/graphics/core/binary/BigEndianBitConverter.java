/*
 * Writes the low size bytes of a value most significant first, filling from the last slot
 * backward; 0x1234 in two bytes gives 12, 34.
 */
package com.belvovio.viewer.internal.converted.shared.graphics.core.binary;

public final class BigEndianBitConverter extends BitConverter2
{
    BigEndianBitConverter()
    {
    }

    @Override
    protected void encode(long value, int size, byte[] buffer, int index)
    {
        index += size - 1;

        for (int i = 0; i < size; ++i)
        {
            buffer[index - i] = (byte) (value & 0xFF);
            value >>= 8;
        }
    }
}
