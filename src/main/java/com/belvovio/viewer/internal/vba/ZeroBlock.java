/*
 * Typed record 0x28 whose four-byte body must be zero: reading any other value throws
 * RecordFormatException, and writing always emits 0.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class ZeroBlock extends TypedRecord
{
    @Override
    public int typeCode()
    {
        return 0x28;
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        if ((reader.readUInt32() & 0xFFFFFFFFL) != 0) { throw new RecordFormatException(); }
    }

    @Override
    protected void writeBody(RecordWriter writer)
    {
        writer.writeUInt32(0L);
    }
}
