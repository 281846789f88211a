/*
 * Writes a wrapped record as an unsigned 32-bit value followed by its payload, which is serialized
 * by ParseException2.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.WrappedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ClipWriter extends NodeWriter {
    public ClipWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        WrappedRecord entity = (WrappedRecord) source;
        // Masking with 0xffffffff keeps a negative int as its unsigned 32-bit equivalent.
        writer.writeUInt(entity.getValue() & 0xffffffffL);
        new ParseException2().write(entity.getPayload(), writer);
    }

}
