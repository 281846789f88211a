/*
 * Writes no bytes for the body. It moves the stream forward by the record's data size, so a data
 * size of zero leaves the position unchanged.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public final class SeekRecordWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        // Skips the body relative to the current position.
        stream.seek(record.getDataSize(), 1);
    }
}
