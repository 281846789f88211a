/*
 * Writes a TwoFieldListRecord body as two ints, type then length, through a RecordWriter that
 * wraps the stream, and returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.TwoFieldListRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class TwoFieldListRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        // A record of another class fails here with ClassCastException before anything is written.
        TwoFieldListRecord listRecord = (TwoFieldListRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // Type comes before length, and the body ends after these two values.
        writer.writeInt(listRecord.getType());
        writer.writeInt(listRecord.getLength());
        return true;
    }
}
