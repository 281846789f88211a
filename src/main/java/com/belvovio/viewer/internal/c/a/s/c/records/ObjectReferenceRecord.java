/*
 * Carries one unsigned 32-bit object id as a type-1053 record body; readBody and writeBody move
 * those 4 bytes, matching getDataSize.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ObjectReferenceRecord extends Record {
    private long objectId;

    public ObjectReferenceRecord() {
        // record type
        getHeader().setType(1053);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        objectId = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // The mask keeps only the low 32 bits, so larger ids set through setObjectId are truncated
        // on write.
        writer.writeUInt32(objectId & 0xFFFFFFFFL);
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public final long getObjectId() {
        return objectId;
    }

    public final void setObjectId(long value) {
        objectId = value;
    }
}
