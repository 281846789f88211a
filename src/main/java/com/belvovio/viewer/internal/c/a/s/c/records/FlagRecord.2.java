/*
 * Record of type 2021 carrying a single 32-bit flag word, read and written as one int and zero
 * after construction. getDataSize returns 4 to match the single writeInt32.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class FlagRecord extends Record {
    private int flags;

    public FlagRecord() {
        getHeader().setRecordType(2021);
        this.flags = 0;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.flags = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(this.flags);
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }
}
