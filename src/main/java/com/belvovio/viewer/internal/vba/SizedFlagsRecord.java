package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * A type-19 record with a 32-bit size and 16-bit flags. write always emits size 2 and flags 65535
 * regardless of the values read.
 */
class SizedFlagsRecord extends TypedRecord {
    private int flags;
    private long size;

    @Override
    public int typeCode() {

        return 19;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.size = reader.readUInt32();
        this.flags = reader.readUInt16();
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        // Constant 2, together with flags 65535 below, is written whatever was read.
        writer.writeUInt32(2);
        writer.writeUInt16(65535);
    }
}
