/*
 * Writes a palette record as unsigned flags and an unsigned count, followed by its entries through
 * RecordArrayWriters.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.PaletteData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BrushWriter extends NodeWriter {
    public BrushWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        PaletteData entity = (PaletteData) source;
        writer.writeUInt(entity.getFlags() & 0xffffffffL);
        // The count is written as stored and is not compared with the length of the entries array.
        writer.writeUInt(entity.getCount() & 0xffffffffL);
        RecordArrayWriters.writeRowRecords(entity.getEntries(), writer);
    }

}
