/*
 * Record of type 3037 whose body is a single byte, kept as an int value.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ByteFlagRecord extends Record {
    private int value;

    public ByteFlagRecord() {
        getHeader().setType(3037);
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // Masking with 0xff keeps the byte unsigned, so a stored 0xFF reads back as 255, not -1.
        value = reader.readByte() & 0xff;
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // The cast keeps only the low 8 bits, so a value of 256 is written as 0 and getDataSize
        // stays 1.
        writer.writeByte((byte) value);
    }

    @Override
    public int getDataSize() {
        return 1;
    }

}
