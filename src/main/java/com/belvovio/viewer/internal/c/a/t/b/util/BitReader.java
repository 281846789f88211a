/*
 * Reads bit fields from an OffsetStream, taking each byte's bits lowest first and placing later
 * bits above earlier ones. bitBuffer holds the unread rest of the current byte, and bitCount holds
 * how many of its bits are used, with -1 meaning no byte is loaded. readBytes and reset drop any
 * partial byte, so whole-byte reads start aligned.
 */
package com.belvovio.viewer.internal.c.a.t.b.util;

import com.belvovio.viewer.internal.c.a.t.a.PairOperandsB;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;

public class BitReader {

    private static final byte[] BIT_MASKS = { 1, 3, 7, 15, 31, 63, 127, (byte)255 };
    private final OffsetStream input;

    private int bitBuffer;
    private int bitCount;

    public BitReader(OffsetStream input)
    {
        this.input = input;
        this.bitCount = -1;
    }

    public final int readBytes(byte[] buffer, int offset, int count)
    {
        reset();
        return input.read(buffer, offset, count);
    }

    /**
     * Example: with bytes 0xB5 then 0x03, readBits(3) returns 5 and leaves 0x16 with bitCount 3;
     * readBits(7) then takes the 5 remaining bits (22) plus 2 bits of 0x03 shifted up by 5 (96),
     * returning 118.
     */
    public final int readBits(int numBits)
    {
        int result = 0;
        int index = 0;
        int bitAmount, bitPart;

        while (numBits > 0)
        {
            if (bitCount < 0 || 8 <= bitCount)
            {
                // load the next byte
                bitBuffer = input.readByte();
                bitCount = 0;

                // -1 marks the end of the stream
                if (bitBuffer == -1)
                    throw new PairOperandsB();
            }

            if (bitCount + numBits - 8 > 0)
                bitAmount = (byte)(8 - bitCount);
            else
                bitAmount = numBits;

            // read some bits
            bitPart = bitBuffer & (BIT_MASKS[bitAmount - 1] & 255);
            result = result | (bitPart << index);

            index += bitAmount;
            bitCount += bitAmount;
            numBits -= bitAmount;

            // shift read bit out
            if (bitCount < 8)
                bitBuffer >>= bitAmount;
        }

        return result;
    }

    public final void reset()
    {
        bitCount = -1;
    }
}
