/*
 * Data record of type 11009 holding one unsigned 32-bit value, which a new instance sets to 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ReferenceAtom extends DataRecordBase {
    private long unsignedValue;

    public ReferenceAtom() {
        getHeader().setRecordType(11009);
        setUnsignedValue(1);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        unsignedValue = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeUInt32(unsignedValue & 0xffffffffL);
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    /// <summary>
    /// Stores the value as an unsigned 32-bit number.
    /// </summary>
    public final void setUnsignedValue(int value) {
        // Masking the int into a long stores a negative argument in its unsigned form, for example
        // -1 becomes 4294967295, which writeBody then emits as four bytes.
        unsignedValue = value & 0xffffffffL;
    }
}
