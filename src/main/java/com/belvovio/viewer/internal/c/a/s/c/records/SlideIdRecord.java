/*
 * Record whose body is one unsigned 32-bit identifier, stored in a long and written with only its
 * low 32 bits, e.g. 0x100000005 writes as 5.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class SlideIdRecord extends Record {
    private long slideId;

    public SlideIdRecord() {
        getHeader().setRecordType(4051);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.slideId = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeUInt32(slideId & 0xFFFFFFFFL);
    }

    @Override
    public int getDataSize() {
        // Fixed 4-byte body, matching the single value read and written.
        return 4;
    }

    public final long getSlideId() {
        return slideId;
    }

    public final void setSlideId(long value) {
        slideId = value;
    }
}
