/*
 * Keeps a record body as raw bytes. It reads exactly the header's length and writes the bytes back
 * unchanged, so a record of any type passes through without being parsed.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class RawRecord extends Record {
    protected byte[] data;

    RawRecord() {
    }

    /**
     * Sets the record type for subclasses with a fixed type; the no-argument form leaves the
     * header's type as the header starts.
     */
    RawRecord(int type) {
        getHeader().setRecordType(type);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.data = reader.readBytes(getHeader().getLength());
    }

    @Override
    public void writeBody(RecordWriter writer) {
        if (this.data != null) {
            writer.writeBytes(this.data);
        }
    }

    @Override
    public int getDataSize() {
        // A body that was never read or set counts as zero bytes, which matches writeBody, since
        // it then writes nothing.
        if (this.data == null) {
            return 0;
        }
        return this.data.length;
    }
}
