/*
 * Packs one-bit samples into bytes, most significant bit first. Reads and writes share one byte
 * index and bit position, and nextRow moves to the first byte of the next padded row.
 */
package com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels;

public class BitStream extends PixelStream
{
    private int bitIndex = 7;

    public BitStream(int width, int padding, byte[] pixels)
    {
        super(width, padding, pixels);
    }

    @Override
    public void writeSample(byte bit)
    {
        // Bits are only ORed in, so each target byte must start at zero.
        bytes[index] |= (bit << bitIndex);

        bitIndex--;
        if (bitIndex == -1)
        {
            bitIndex = 7;
            index++;
        }
    }

    @Override
    public byte readSample()
    {
        byte bit = (byte) ((bytes[index] >> bitIndex) & 1);

        bitIndex--;
        if (bitIndex == -1)
        {
            bitIndex = 7;
            index++;
        }
        return bit;
    }

    @Override
    public void nextRow()
    {
        bitIndex = 7;
        // A partly used last byte still counts, so width 10 leaves index on byte 1 and adds
        // padding + 1 to reach the next row.
        if (width % 8 == 0)
            index += padding;
        else
            index += padding + 1;
    }
}
