/*
 * Reads and writes a record with type code 0x000E. Its body is a 32-bit length followed by that
 * many raw bytes. The bytes are kept as they are, so writeBody emits the same length and bytes
 * that readBody consumed.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class CookieRecord extends TypedRecord {
    private long length;
    private byte[] data;

    @Override
    public int typeCode() {
        return 0x000E;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        length = reader.readUInt32();
        // Lengths above Integer.MAX_VALUE cannot size a Java array, so they are rejected before
        // the cast to int.
        if ((length & 0xffffffffL) > Integer.MAX_VALUE) {
            throw new RecordFormatException();
        }
        data = reader.readBytes((int) length);
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        writer.writeUInt32(length & 0xffffffffL);
        writer.writeBytes(data);
    }
}
