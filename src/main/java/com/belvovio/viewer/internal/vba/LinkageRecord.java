/*
 * Reads a record with type code 0x004A holding two 32-bit values; ProjectInfo reads it only when
 * the next type code it peeks is 74.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class LinkageRecord extends TypedRecord {
    private long reserved;
    private long flags;

    @Override
    public int typeCode() {
        return 0x004A;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        reserved = reader.readUInt32();
        flags = reader.readUInt32();
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        writer.writeUInt32(4);
        writer.writeUInt32(flags & 0xffffffffL);
    }
}
