/*
 * Writes nothing for the record body. The method ignores both the record and the stream, so the
 * stream position stays where the caller left it.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class NullSegmentWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        // This record has no body to write.
    }
}
