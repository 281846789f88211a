/*
 * Record with type code 11021 whose body is a single unsigned 32-bit value. SectionContainer looks
 * it up as its date record.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.vendor.core.format.impl.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ValueRecord extends Record {
    private long value;

    ValueRecord() {
        this.getHeader().setCode(11021);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.value = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // The mask keeps only the low 32 bits of the long before writing.
        writer.writeUInt32(this.value & 4294967295L);
    }

    @Override
    public int getDataSize() {
        return 4;
    }
}
