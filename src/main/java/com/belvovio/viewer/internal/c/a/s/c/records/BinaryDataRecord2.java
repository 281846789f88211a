/*
 * Holds a record body as an opaque byte array: readBody takes exactly the header's length in
 * bytes, writeBody emits them unchanged, and getDataSize reports their count.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BinaryDataRecord2 extends Record {
    private byte[] data;

    public BinaryDataRecord2() {
        getHeader().setRecordType(5003);
        getHeader().setInstance((short) 3);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.data = reader.readBytes(getHeader().getLength());
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // A record that was never read or given data has a null body, so nothing is written and
        // getDataSize returns 0 to match.
        if (data != null) {
            writer.writeBytes(data);
        }
    }

    @Override
    public int getDataSize() {
        if (data == null) {
            return 0;
        }

        return data.length;
    }
}
