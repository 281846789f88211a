package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

/**
 * Its writeBody returns immediately without touching the record or the stream, leaving the record
 * body empty from this writer.
 */
public class DiagonalPaintContext extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream stream) {
    }
}
