/*
 * Fixed 8-byte record of type 4015 holding two unsigned 32-bit values, read and written first then
 * second; only the first has a getter.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class TextRange extends Record {
    private long first;
    private long second;

    TextRange() {
        getHeader().setType(4015);
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Masking keeps each value within the unsigned 32-bit range of the field.
        writer.writeUInt32(first & 0xFFFFFFFFL);
        writer.writeUInt32(second & 0xFFFFFFFFL);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        first = reader.readUInt32();
        second = reader.readUInt32();
    }

    public final long getFirst() {
        return first;
    }

}
