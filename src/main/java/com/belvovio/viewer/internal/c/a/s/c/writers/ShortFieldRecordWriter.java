/*
 * Writes an IndexOnlyRecord body as its index alone, masked to 16 bits and written unsigned, and
 * then returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexOnlyRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class ShortFieldRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        // The cast is the only type check, so a record of another class throws ClassCastException
        // before anything is written to the stream.
        IndexOnlyRecord indexRecord = (IndexOnlyRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        writer.writeUShort(indexRecord.getIndex() & 65535);
        return true;
    }
}
