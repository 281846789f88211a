/*
 * Writes image attributes: a version record, a second version int, an unsigned wrap mode, the
 * clamp color, the object clamp and a reserved int.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.ImageAttributes2;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PatternWriter extends NodeWriter {
    public PatternWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        ImageAttributes2 entity = (ImageAttributes2) source;
        RecordArrayWriters.writeIndexRecord(entity.getVersion(), writer);
        writer.writeInt(entity.getVersion4());
        writer.writeUInt(entity.getWrapMode() & 0xffffffffL);
        new ByteQuadWriter().write(entity.getClampColor(), writer);
        // The object clamp and the reserved field are both written as stored, so the record always
        // carries the same number of fields.
        writer.writeInt(entity.getObjectClamp());
        writer.writeInt(entity.getReserved());
    }

}
