/*
 * Fixed-size record of type 61755 whose 8-byte body holds a 32-bit flags word followed by an
 * unsigned 32-bit value. readBody and writeBody keep that same order, and getDataSize must equal
 * the bytes written.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class FlagRecord extends Record {
    private int flags;
    private long value;

    public FlagRecord() {
        this.getHeader().setRecordType(61755);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.flags = reader.readInt32();
        this.value = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(this.flags);
        // Only the low 32 bits are written, so setValue(0x100000005L) writes 5.
        writer.writeUInt32(this.value & 4294967295L);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    public final boolean isFirstFlag() {
        return (this.flags & 1) == 1;
    }

    /**
     * Only bit 1 changes; any other flag bits read from the stream are kept and written back
     * unchanged.
     */
    public final void setFirstFlag(boolean value) {
        if (value) {
            this.flags |= 1;
        } else {
            this.flags &= ~1;
        }

    }

    public final boolean isSecondFlag() {
        return (this.flags & 2) == 2;
    }

    public final void setSecondFlag(boolean value) {
        if (value) {
            this.flags |= 2;
        } else {
            this.flags &= ~2;
        }

    }

    public final long getValue() {
        return this.value;
    }

    public final void setValue(long value) {
        this.value = value;
    }
}
