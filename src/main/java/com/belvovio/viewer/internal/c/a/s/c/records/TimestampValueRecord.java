/*
 * Record of type 4115, with instance 1 and version 1 set in its header, carrying an unsigned
 * 32-bit timestamp and a 32-bit flag word. It has a fixed data size of 8, and the flags have no
 * accessor but are kept from read to write.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TimestampValueRecord extends Record {
    private long timestamp;
    private int flags;

    TimestampValueRecord() {
        getHeader().setRecordType(4115);
        getHeader().setInstance((short) 1);
        getHeader().setVersion((byte) 1);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.timestamp = reader.readUInt32();
        this.flags = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // The setter accepts any long, but only the low 32 bits are written, so values outside 0
        // to 4294967295 do not survive a round trip.
        writer.writeUInt32(this.timestamp & 4294967295L);
        writer.writeInt32(this.flags);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }
}
