/*
 * Record writer whose writeBody emits no bytes, so any record passed to it gets no body content
 * from this class.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class ANSI_ENCODING extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader rec, AsyncStream stream) {
    }
}
