/*
 * Reads and writes a record with type code 0x0003: a 32-bit field and a 16-bit SysKind value.
 * ProjectInfo uses that value as the code page for its text records.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class SysKindRecord extends TypedRecord {
    private long reserved;
    private int sysKind;

    @Override
    public int typeCode() {
        return 0x0003;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.reserved = reader.readUInt32();
        this.sysKind = reader.readUInt16();
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        // The 32-bit field is always written as 2, the byte count of the value that follows, and
        // not as the reserved value read in.
        writer.writeUInt32(2);
        writer.writeUInt16(sysKind & 0xffff);
    }

    public final int getSysKind() {
        return sysKind;
    }

    public final void setSysKind(int value) {
        sysKind = value;
    }
}
