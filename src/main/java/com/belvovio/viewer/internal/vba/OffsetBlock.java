/*
 * Typed record 0x07 holding two 32-bit fields. read stores both; writeBody emits the constant 4
 * where offset was read, then size masked to its low 32 bits.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class OffsetBlock extends TypedRecord
{
    private long offset;
    private long size;

    @Override
    public int typeCode()
    {
        return 0x07;
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        offset = reader.readUInt32();
        size = reader.readUInt32();
    }

    @Override
    protected void writeBody(RecordWriter writer)
    {
        writer.writeUInt32(4L);
        writer.writeUInt32(size & 0xFFFFFFFFL);
    }
}
