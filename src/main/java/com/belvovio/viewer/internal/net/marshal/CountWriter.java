/*
 * Writes a comment record body as a single unsigned 32-bit size field. The size is masked with
 * 0xffffffffL first, so a size of -1 is written as 4294967295.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.imaging.engine.shared.core.emfrecords.CommentRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;

public class CountWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        CommentRecord comment = (CommentRecord) record;
        new BinaryWriter(stream).writeUInt32(comment.getSize() & 0xffffffffL);
    }
}
