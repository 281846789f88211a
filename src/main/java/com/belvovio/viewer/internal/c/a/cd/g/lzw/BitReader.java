/*
 * Reads bit fields of up to 8 bits per source byte from a SubStream, least-significant bit first,
 * and joins them across byte borders. bitBuffer and bitCount carry the partly used byte between
 * readBits calls, and a bitCount of -1 or 8 makes the next call fetch a fresh byte. read and reset
 * drop any partly used byte, so byte reads can follow bit reads from the stream's own position.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;

public class BitReader
{
    /**
     * masks[n - 1] keeps the low n bits, for n from 1 to 8.
     */
    private static final byte[] masks;

    static
    {
        masks = new byte[]
                {
                        (byte) 1, (byte) 3, (byte) 7, (byte) 15, (byte) 31, (byte) 63, (byte) 127, (byte) -1
                };
    }

    private final SubStream reader;

    private int bitBuffer;
    private int bitCount;

    public BitReader(SubStream reader)
    {
        this.reader = reader;
        // -1 means no byte is buffered, so the first readBits call fetches one.
        bitCount = -1;
    }

    public int read(byte[] buffer, int offset, int count)
    {
        reset();
        return reader.readInto(buffer, offset, count);
    }

    public int readBits(int bits)
    {
        int result = 0;
        int shift = 0;
        for (int totalColor = 0; bits > 0; bits -= totalColor)
        {
            boolean endOfBuffer = bitCount < 0 || 8 <= bitCount;
            if (endOfBuffer)
            {
                bitBuffer = reader.readSingleByte();
                bitCount = 0;

                if (bitBuffer == -1)
                    throw new EndOfStreamException2();
            }

            // Takes only as many bits as remain in the current byte. For example, with bitCount 5
            // and 6 bits wanted, 3 bits come from this byte, then 3 from the next byte shifted up
            // by 3.
            totalColor = bitCount + bits <= 8 ? bits : 8 - bitCount;
            result |= (bitBuffer & (masks[totalColor - 1] & 0xff)) << shift;
            shift += totalColor;
            bitCount += totalColor;

            // A used-up byte is not shifted, because the next round loads a new one.
            if (bitCount < 8)
                bitBuffer >>= totalColor;
        }
        return result;
    }

    public void reset()
    {
        bitCount = -1;
    }
}
