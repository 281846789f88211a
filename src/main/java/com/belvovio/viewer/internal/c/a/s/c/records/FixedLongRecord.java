/*
 * Record of header type 4091 that carries one unsigned 32-bit value. readBody reads it as
 * unsigned, writeBody masks it to its low 32 bits, and getDataSize reports 4.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class FixedLongRecord extends Record {
    FixedLongRecord() {
        this.getHeader().setType(4091);
    }

    private long value;

    @Override
    protected void readBody(BinaryReader reader) {
        value = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeLong(value & 0xffffffffL);
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    /**
     * Values outside 0 to 0xFFFFFFFF are stored as given but lose their high bits on write; for
     * example, 0x100000005 is written as 5.
     */
    public final void setValue(long value) {
        this.value = value;
    }
}
