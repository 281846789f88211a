package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

/**
 * Overrides writeBody to do nothing, so records handled by this writer contribute zero body bytes
 * from here.
 */
public class Countable extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader rec, AsyncStream stream) {
    }
}
