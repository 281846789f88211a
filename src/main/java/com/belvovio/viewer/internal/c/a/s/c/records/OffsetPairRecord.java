/*
 * Record of type 61737 holding two unsigned 32-bit offsets in longs, read and written in the order
 * source then target, with a fixed data size of 8 bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class OffsetPairRecord extends Record {
    private long sourceOffset;
    private long targetOffset;

    public OffsetPairRecord() {
        getHeader().setRecordType(61737);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.sourceOffset = reader.readUInt32();
        this.targetOffset = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Only the low 32 bits are written, so a value set to 4294967296 would be written as 0.
        writer.writeUInt32(this.sourceOffset & 4294967295L);
        writer.writeUInt32(this.targetOffset & 4294967295L);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    public final long getSourceOffset() {
        return this.sourceOffset;
    }

    /**
     * No range check; values outside 0 to 4294967295 are truncated only when written.
     */
    public final void setSourceOffset(long value) {
        this.sourceOffset = value;
    }

    public final long getTargetOffset() {
        return this.targetOffset;
    }

    public final void setTargetOffset(long value) {
        this.targetOffset = value;
    }
}
