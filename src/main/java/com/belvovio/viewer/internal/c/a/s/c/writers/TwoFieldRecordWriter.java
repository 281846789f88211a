/*
 * Writes a TypeLengthRecord body as two ints, type then length, through a RecordWriter over the
 * stream, and returns true once both are written.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.TypeLengthRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class TwoFieldRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        TypeLengthRecord lengthRecord = (TypeLengthRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // This uses the same type-then-length order as TwoFieldListRecordWriter, but the cast
        // above accepts only a TypeLengthRecord.
        writer.writeInt(lengthRecord.getType());
        writer.writeInt(lengthRecord.getLength());
        return true;
    }
}
