/*
 * Record of type 0x14 that stores a size and a locale identifier read as two unsigned 32-bit
 * values. writeBody ignores both and writes the constants 4 and 1033.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class LcidRecord extends TypedRecord {
    private long size;
    private long lcid;

    @Override
    public int typeCode() {
        return 0x14;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        size = reader.readUInt32();
        lcid = reader.readUInt32();
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        writer.writeUInt32(4L);
        writer.writeUInt32(1033L);
    }
}
