/*
 * Record of type 1052 whose body is one unsigned 32-bit value. The value is read and written as
 * exactly four bytes, matching getDataSize.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Contains a 32 bits (4-byte) data value.
 */
public class LongValueAtom extends Record {
    /**
     * Kept in a long so the full unsigned range, 0 to 4294967295, fits without turning negative.
     */
    private long unsignedValue;

    public LongValueAtom() {
        getHeader().setRecordType(1052);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        unsignedValue = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // The mask keeps only the low 32 bits, so a larger value set through the setter loses its
        // upper bits when written.
        writer.writeUInt32(unsignedValue & 0xffffffffL);
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    /**
     * Gets the value of this record.
     */
    public final long getUnsignedValue() {
        return unsignedValue;
    }

    public final void setUnsignedValue(long unsignedValue) {
        this.unsignedValue = unsignedValue;
    }
}
