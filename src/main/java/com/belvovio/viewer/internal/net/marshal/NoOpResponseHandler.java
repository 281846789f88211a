/*
 * Record writer with an empty writeBody: whatever header it gets, it leaves the stream exactly as
 * it found it.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.records.writer.RecordWriter;

public class NoOpResponseHandler extends RecordWriter {
    @Override
    public void writeBody(RecordHeader header, AsyncStream stream) {
    }
}
