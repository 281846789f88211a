/*
 * Wraps a FontDataReader with the primitive CFF reads: unsigned 8- and 16-bit cards, offset sizes,
 * arrays of big-endian offsets and INDEX structures, which CffIndex parses by calling back into
 * this reader.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.engine.text.shared.support.FontDataReader;

public class CffReader
{
    private final FontDataReader buffer;

    public CffReader(FontDataReader buffer)
    {
        this.buffer = buffer;
    }

    public final short readCard8()
    {
        return (short) (buffer.readUInt8() & 0xFF);
    }

    public final int readCard16()
    {
        return buffer.readUInt16();
    }

    public final short readOffSize()
    {
        return (short) (buffer.readUInt8() & 0xFF);
    }

    /**
     * Reads count offsets of offSize bytes each in one block of offSize*count bytes, most
     * significant byte first; the shift is skipped after the last byte of each offset. With
     * offSize 2 and bytes 0x01 0x02: 0x01, shifted to 0x100, then OR 0x02 gives 258.
     */
    public final int[] readOffsets(short offSize, int count)
    {
        int[] offsets = new int[count];

        byte[] data = buffer.readBytes(offSize * count);
        for (int i = 0; i < count; ++i)
        {
            for (int j = 0; j < offSize; ++j)
            {
                offsets[i] |= data[i * offSize + j] & 0xFF;
                if (offSize - j - 1 > 0)
                {
                    offsets[i] = offsets[i] << 8;
                }
            }
        }
        return offsets;
    }

    public final FontDataReader getBuffer()
    {
        return buffer;
    }

    public final CffIndex readIndex()
    {
        return new CffIndex(this);
    }
}
