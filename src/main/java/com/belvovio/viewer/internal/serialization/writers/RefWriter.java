/*
 * Writes a blend brush as an unsigned position count, then the positions as floats, then the blend
 * colors through RecordArrayWriters.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.BlendBrush;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class RefWriter extends NodeWriter {
    public RefWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        BlendBrush entity = (BlendBrush) source;
        // One count covers both the positions and the colors, so a reader parses both arrays with
        // that length. The count is written as stored.
        writer.writeUInt(entity.getPositionCount() & 0xffffffffL);
        PrimitiveArrayWriter.writeFloats(entity.getPositions(), writer);
        RecordArrayWriters.writeRowRecords(entity.getBlendColors(), writer);
    }

}
