/*
 * A record of type 0x0BC1 whose body is a single unsigned 32-bit value, so getDataSize is fixed at
 * 4.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class SingleValueRecord
        extends Record {
    private long value;

    public SingleValueRecord() {
        this.getHeader().setRecordType(0x0BC1);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.value = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Only the low 32 bits are written, so a value of 0x100000005 is stored as 5.
        writer.writeUInt32(this.value & 0xFFFFFFFFL);
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public final long getValue() {
        return value;
    }

    public final void setValue(long value) {
        this.value = value;
    }
}
