/*
 * Record of type 0x25 whose body is a single 32-bit reserved value. Reading rejects anything but
 * zero with RecordFormatException, and writing always emits zero.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class ReservedRecord extends TypedRecord {
    @Override
    public int typeCode() {
        return 0x25;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        long reserved = reader.readUInt32() & 0xFFFFFFFFL;
        if (reserved != 0L)
            throw new RecordFormatException();
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        writer.writeUInt32(0L);
    }
}
