/*
 * Writes an offset record body as two floats, dx first and dy second, taken from the record's
 * getters. No other field is written, so the body is just these two values.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.OffsetRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;

public class OffsetRecordWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        OffsetRecord offset = (OffsetRecord) record;
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeFloat(offset.getDx());
        writer.writeFloat(offset.getDy());
    }
}
