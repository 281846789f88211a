/*
 * Record of type 2 that reads a size and a locale identifier as unsigned 32-bit values. writeBody
 * ignores both fields and always emits size 4 and value 1033.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class LcidInvokeRecord extends TypedRecord {
    private long size;
    private long lcidInvoke;

    @Override
    public int typeCode() {
        return 2;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        size = reader.readUInt32();
        lcidInvoke = reader.readUInt32();
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        writer.writeUInt32(4L);
        writer.writeUInt32(1033L);
    }
}
