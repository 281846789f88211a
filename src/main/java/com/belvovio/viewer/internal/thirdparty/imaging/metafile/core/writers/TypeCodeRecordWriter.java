/*
 * Writes a type-code record's body as two ints, type followed by length, to a RecordWriter over
 * the stream. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeCodeRecord;

public class TypeCodeRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        TypeCodeRecord record = (TypeCodeRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // Both values are written as full ints with no masking, and their order defines the
        // layout.
        writer.writeInt(record.getType());
        writer.writeInt(record.getLength());
        return true;
    }
}
