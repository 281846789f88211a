/*
 * Typed record 0x2C holding a 32-bit length and a 16-bit field. read stores both values, but
 * writeBody emits the fixed values 2 and 65535, not the stored fields.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class InfoBlock extends TypedRecord
{
    private long dataLength;
    private int kind;

    @Override
    public int typeCode()
    {
        return 0x2C;
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        dataLength = reader.readUInt32();
        kind = reader.readUInt16();
    }

    @Override
    protected void writeBody(RecordWriter writer)
    {
        writer.writeUInt32(2L);
        writer.writeUInt16(65535);
    }
}
