/*
 * Reads and writes a record of type code 51 whose body is a 32-bit byte count followed by that
 * many raw bytes. The count is checked against the bytes left in the stream before any data is
 * read.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class BinaryDataRecord extends TypedRecord {
    private long size;
    private byte[] data;

    @Override
    public int typeCode() {
        return 51;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        size = reader.readUInt32();
        data = reader.readBytes(checkedLength(reader, size));
    }

    /**
     * Masks the count to unsigned 32 bits and throws RecordFormatException when it exceeds the
     * remaining bytes; for example, a count of 100 with 40 bytes left fails.
     */
    private static int checkedLength(BinaryReader reader, long length) {
        long value = length & 0xFFFFFFFFL;
        if (value > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())
            throw new RecordFormatException();
        return (int) value;
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        writer.writeUInt32(size & 0xFFFFFFFFL);
        writer.writeBytes(data);
    }
}
