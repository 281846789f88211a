/*
 * Record of type 12005 holding two 32-bit ints, read and written as flags then options, with a
 * fixed data size of 8. Options has no accessor but is kept from read to write.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PairIntRecord extends Record {
    private int flags;
    private int options;

    public PairIntRecord() {
        getHeader().setRecordType(12005);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.flags = reader.readInt32();
        this.options = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(this.flags);
        writer.writeInt32(this.options);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    public final int getFlags() {
        return this.flags;
    }
}
