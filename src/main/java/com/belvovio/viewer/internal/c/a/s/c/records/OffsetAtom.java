/*
 * Record of type 11013 with an 8-byte body whose first unsigned 32-bit word is the offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class OffsetAtom extends Record {
    private long offset;

    public OffsetAtom() {
        getHeader().setType(11013);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // The offset is read as unsigned, so values above 2^31 - 1 stay positive in the long.
        offset = reader.readUInt32();
        // second value is skipped and written back as zero
        reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // The mask keeps only the low 32 bits of any value set through setOffset.
        writer.writeUInt32(offset & 0xffffffffL);
        writer.writeUInt32(0L);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

}
