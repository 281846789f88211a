/*
 * Supplies a writeBody that ignores both the record and the stream, writing nothing for the
 * record's body.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class ArchiveException extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream stream) {
    }
}
