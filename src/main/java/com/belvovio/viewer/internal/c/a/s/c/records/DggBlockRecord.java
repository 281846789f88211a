/*
 * Atom of record type 0xF9E whose body is a single 32-bit integer, read and written as is and
 * exposed through getValue and setValue; the Color2 argument is passed straight to EscherAtom.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class DggBlockRecord extends EscherAtom {

    private int value;

    public DggBlockRecord(Color2 writer) {
        super(writer);
        this.getHeader().setRecordType(0xF9E);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.value = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(this.value);
    }

    @Override
    public int getDataSize() {
        // This must match the single 4-byte integer that readBody and writeBody handle.
        return 4;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
