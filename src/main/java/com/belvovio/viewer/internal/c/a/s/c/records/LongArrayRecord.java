/*
 * Record of type 1042 whose body is a run of unsigned 32-bit values kept as longs, four bytes
 * each. The value count comes from the header length when reading and from the array length when
 * writing or sizing.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import java.util.Arrays;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 Represents an array of unsigned 32-bit values
*/
class LongArrayRecord extends Record
{
    /**
     * Null until readBody runs or a caller assigns it; getDataSize and writeBody both need it set.
     */
    long[] values;

    LongArrayRecord()
    {
        getHeader().setRecordType(1042);
        getHeader().setInstance((short) 0);
    }

    @Override
    public int getDataSize()
    {
        return values.length * 4;
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        // A length not divisible by 4 drops the remainder; e.g. length 10 gives 2 values.
        int count = getHeader().getLength() / 4;
        // The buffer starts at no more than 1024 entries and doubles, capped at count, so a large
        // declared length grows storage only as values are read; e.g. count 3000 grows 1024, 2048,
        // 3000.
        long[] buffer = new long[Math.min(count, 1024)];

        for (int i = 0; i < count; i++)
        {
            if (i == buffer.length)
            {
                buffer = Arrays.copyOf(buffer, (int) Math.min(count, buffer.length * 2L));
            }
            buffer[i] = reader.readUInt32();
        }

        values = buffer;
    }

    @Override
    public void writeBody(RecordWriter writer)
    {
        for (int i = 0; i < values.length; i++)
        {
            writer.writeUInt32(values[i] & 0xFFFFFFFFL);
        }
    }
}
