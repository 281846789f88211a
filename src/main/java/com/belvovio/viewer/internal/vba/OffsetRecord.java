package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * A type-8 record with two 32-bit values. The second value must be zero on read, and write always
 * emits 4 and 0 whatever was read.
 */
class OffsetRecord extends TypedRecord {
    private long size;
    private long reserved;

    @Override
    public int typeCode() {
        return 8;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        size = reader.readUInt32();
        reserved = reader.readUInt32();

        if ((reserved & 0xFFFFFFFFL) != 0L) {
            throw new RecordFormatException();
        }
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        // The constant 4 is written whatever size was read.
        writer.writeUInt32(4L);

        writer.writeUInt32(0L);
    }
}
