/*
 * Reads and writes a record with type code 0x0009: a declared size, a 32-bit reserved value and a
 * 16-bit LCID.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class LcidRecord extends TypedRecord {
    private long reserved;
    private int lcid;

    @Override
    public int typeCode() {
        return 0x0009;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        long size = reader.readUInt32();
        // The declared size must be exactly 4; any other value throws RecordFormatException.
        if ((size & 0xffffffffL) != 4) {
            throw new RecordFormatException();
        }
        reserved = reader.readUInt32();
        this.lcid = reader.readUInt16();
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        // The size written is always 4, the only value readBody accepts.
        writer.writeUInt32(4);
        writer.writeUInt32(reserved & 0xffffffffL);
        writer.writeUInt16(lcid & 0xffff);
    }

    /**
     * ProjectInfo's building constructor sets this to 8 for a new project; the value is written
     * back by writeBody.
     */
    public final void setReserved(long value) {
        reserved = value;
    }
}
