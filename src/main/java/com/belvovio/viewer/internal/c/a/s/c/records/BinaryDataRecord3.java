/*
 * Holds an opaque byte payload for a record: readBody takes exactly the header's length in bytes,
 * writeBody writes the array unchanged, and getDataSize reports its length so a written header
 * matches the body.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BinaryDataRecord3 extends Record {
    private byte[] data;

    BinaryDataRecord3() {
        getHeader().setType(2023);
        data = new byte[0];
    }

    @Override
    protected void readBody(BinaryReader reader) {
        data = reader.readBytes(getHeader().getLength());
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeBytes(data);
    }

    @Override
    public int getDataSize() {
        return data.length;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        // Keeps the caller's array itself rather than a copy; it must be non-null for getDataSize.
        data = value;
    }
}
