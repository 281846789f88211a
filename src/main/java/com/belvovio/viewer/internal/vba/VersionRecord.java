/*
 * Record of type 0x31 holding a size and a version as unsigned 32-bit values. getVersion returns
 * the version that was read, but writeBody always emits size 4 and version 0 whatever the fields
 * hold.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class VersionRecord extends TypedRecord {
    private long size;
    private long version;

    @Override
    public int typeCode() {
        return 0x31;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        size = reader.readUInt32();
        version = reader.readUInt32();
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        writer.writeUInt32(4L);
        writer.writeUInt32(0L);
    }

    public final long getVersion() {
        return version;
    }
}
