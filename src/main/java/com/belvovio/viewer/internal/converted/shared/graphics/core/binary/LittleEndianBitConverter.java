/*
 * Writes the low size bytes of a value least significant first, starting at index; 0x1234 in two
 * bytes gives 34, 12.
 */
package com.belvovio.viewer.internal.converted.shared.graphics.core.binary;

final class LittleEndianBitConverter extends BitConverter2
{
    @Override
    protected void encode(long value, int size, byte[] buffer, int index)
    {
        for (int i = 0; i < size; ++i)
        {
            buffer[i + index] = (byte) (value & 0xFF);
            value >>= 8;
        }
    }
}
