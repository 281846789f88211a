/*
 * Reads one index from the shared TableStreamReader into RunData. It records the start position
 * and a 16-bit count, and for a positive count also an offset size, count + 1 offsets and the data
 * bytes they span.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class IndexReader
{
    private TableStreamReader reader;

    public IndexReader(TableStreamReader reader)
    {
        this.reader = reader;
    }

    void readIndex(RunData data)
    {
        data.setOffsetValue(reader.getPosition());
        data.setCount(reader.readUInt162());
        if (data.getCount() > 0)
        {
            data.setFlag(reader.readSByte());
            data.setValues(new int[data.getCount() + 1]);
            for (int i = 0; i <= data.getCount(); i++)
            {
                data.getValues()[i] = reader.readOffset(((int)(byte)data.getFlag() & 0xff));
                // Offsets must be non-negative and non-decreasing; otherwise the index is
                // rejected.
                if (data.getValues()[i] < 0 || (i > 0 && data.getValues()[i] < data.getValues()[i - 1]))
                {
                    throw new CffFormatException("Invalid offset in CFF index.");
                }
            }
            if (data.getValues()[data.getValues().length - 1] < 1)
            {
                throw new CffFormatException("Invalid offset in CFF index.");
            }
            // Offsets start at 1, so the data length is the last offset minus 1: offsets 1, 4, 9
            // describe entries of 3 and 5 bytes, 8 bytes in all.
            data.setBytes(new byte[data.getValues()[data.getValues().length - 1] - 1]);
            for (int i = 0; i < data.getBytes().length; i++)
            {
                data.getBytes()[i] = reader.readByte();
            }
        }
        // Length is the position of the index's last byte, one below where the reader now stands;
        // for a count of 0 that is the count's last byte.
        data.setLength(reader.getPosition() - 1);
    }

}
