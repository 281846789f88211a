/*
 * Reads and then writes two unsigned 32-bit values, first before second, as an 8-byte content
 * block. The base is built with 61460 and 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class RangePairRecord extends LightingSpec
{
    private long firstValue;
    private long secondValue;

    RangePairRecord()
    {
        super(61460, (byte) 0);
    }

    @Override
    protected void readContent(BinaryReader reader)
    {
        this.firstValue = reader.readUInt32();
        this.secondValue = reader.readUInt32();
    }

    @Override
    public void writeContent(RecordWriter writer)
    {
        // Masking to 32 bits mirrors readUInt32, so values that were read are written back
        // unchanged.
        writer.writeUInt32(this.firstValue & 0xFFFFFFFFL);
        writer.writeUInt32(this.secondValue & 0xFFFFFFFFL);
    }

    @Override
    public int getRecordSize()
    {
        // Two 4-byte values; this must stay in step with readContent and writeContent.
        return 0x00000008;
    }
}
