/*
 * Writes focus scales as an unsigned 32-bit count followed by the x and y scale floats.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.FocusScales;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TripleWriter extends NodeWriter {
    public TripleWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        FocusScales entity = (FocusScales) source;
        // The count is written as stored, while exactly two floats follow it regardless of its
        // value.
        writer.writeUInt(entity.getFocusScaleCount() & 0xffffffffL);
        writer.writeFloat(entity.getFocusScaleX());
        writer.writeFloat(entity.getFocusScaleY());
    }

}
