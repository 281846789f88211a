/*
 * Writes a type-length record's body as two ints, the type and then the length, to a RecordWriter
 * over the stream. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeLengthRecord;

public class TypeLengthRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        TypeLengthRecord record = (TypeLengthRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // Nothing separates or labels the two ints, so only their order tells them apart in the
        // output.
        writer.writeInt(record.getType());
        writer.writeInt(record.getLength());
        return true;
    }
}
