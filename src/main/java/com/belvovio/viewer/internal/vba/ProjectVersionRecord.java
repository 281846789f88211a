/*
 * Record of type 0x1e that reads two 32-bit values; on write the first slot always holds 4 and the
 * second holds the value read into recordSize.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class ProjectVersionRecord extends TypedRecord {
    private long version;
    private long recordSize;

    @Override
    protected void readBody(BinaryReader source) {
        version = source.readUInt32();
        recordSize = source.readUInt32();
    }

    @Override
    public int typeCode() {
        return 0x1e;
    }

    @Override
    protected void writeBody(RecordWriter zipArchiveEntry) {
        zipArchiveEntry.writeUInt32(4L);
        zipArchiveEntry.writeUInt32(recordSize & 0xffffffffL);
    }
}
