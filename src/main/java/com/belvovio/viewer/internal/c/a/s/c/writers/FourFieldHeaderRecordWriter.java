/*
 * Writes a FourFieldRecord body as its four ints, first to fourth, through a RecordWriter that
 * wraps the stream, and returns true once they are written.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.FourFieldRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class FourFieldHeaderRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        FourFieldRecord fieldRecord = (FourFieldRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // No tag or count separates the values, so this call order is the body layout a reader
        // must follow.
        writer.writeInt(fieldRecord.getFirst());
        writer.writeInt(fieldRecord.getSecond());
        writer.writeInt(fieldRecord.getThird());
        writer.writeInt(fieldRecord.getFourth());
        return true;
    }
}
