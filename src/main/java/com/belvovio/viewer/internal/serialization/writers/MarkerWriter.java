/*
 * Writes compound line data as a signed int size followed by the compound line floats.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.CompoundLineData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class MarkerWriter extends NodeWriter {
    public MarkerWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        CompoundLineData entity = (CompoundLineData) source;
        // The size comes from the record, not from the array, so the caller must keep the two
        // consistent.
        writer.writeInt(entity.getCompoundLineDataSize());
        PrimitiveArrayWriter.writeFloats(entity.getCompoundLines(), writer);
    }

}
