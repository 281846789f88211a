/*
 * Reads bit fields from a SegmentStream least significant bit first, holding one partly used byte
 * between calls; discardBits, which readBytes also runs, drops that byte's unread bits so byte
 * reads restart on a byte boundary.
 */
package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.common.api.net.system.exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.flags.TypeCast;

public class BitReader
{

    /**
     * Entry n keeps the low n+1 bits.
     */
    private static final byte[] bitMasks =
            new byte[]{0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, (byte) 0xFF};

    private final SegmentStream input;
    private int bitsUsed;
    private int currentByte;

    public BitReader(SegmentStream input)
    {
        this.input = input;
        // -1 marks that no byte is loaded, so the first readBits fetches one.
        bitsUsed = -1;
    }

    public int readBytes(byte[] buffer, int offset, int count)
    {
        discardBits();
        return input.read(buffer, offset, count);
    }

    public int readBits(int count)
    {
        int result = 0;

        int bitsRead = 0;
        while (count > 0)
        {
            if (bitsUsed < 0 || 8 <= bitsUsed)
            {
                currentByte = input.readByte();
                bitsUsed = 0;
                if (currentByte == -1)
                    throw new EndOfStreamException();
            }

            int bitsCount;
            // A request that runs past this byte takes only the bits left in it: with bitsUsed 5
            // and count 6, 3 bits come now and 3 come from the next byte, placed at bit 3.
            if (bitsUsed + count - 8 > 0)
            {
                bitsCount = 8 - bitsUsed;
            }
            else
            {
                bitsCount = count;
            }

            result |= (currentByte & TypeCast.convertToInt(bitMasks[bitsCount - 1], 6)) << (bitsRead);
            bitsRead += bitsCount;
            count -= (bitsCount);
            bitsUsed += bitsCount;
            if (bitsUsed < 8)
                currentByte >>= bitsCount;
        }

        return result;
    }

    public void discardBits()
    {
        bitsUsed = -1;
    }

}
