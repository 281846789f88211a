/*
 * Record of type 0x01 holding a size and a system-kind value as unsigned 32-bit fields. Writing
 * emits a fixed size of 4 and the current sysKind, which setSysKind may change. The size read in
 * is kept but never written back.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class SysKindRecord extends TypedRecord {
    private long size;
    private long sysKind;

    @Override
    public int typeCode() {
        return 0x01;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        size = reader.readUInt32();
        sysKind = reader.readUInt32();
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        writer.writeUInt32(4L);
        writer.writeUInt32(sysKind);
    }

    public final void setSysKind(long value) {
        sysKind = value;
    }
}
