/*
 * One literal byte within a FlagRecord, stored and written back unchanged; writeBody emits the
 * same byte as write.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class FlagByte extends CompressionBase
{
    private byte flags;

    @Override
    void read(BinaryReader reader)
    {
        flags = reader.readByte();
    }

    @Override
    void write(RecordWriter writer)
    {
        writer.writeByte(flags);
    }

    @Override
    public void writeBody(RecordWriter writer)
    {
        writer.writeByte(flags);
    }

    public final void setFlags(byte value)
    {
        flags = value;
    }
}
