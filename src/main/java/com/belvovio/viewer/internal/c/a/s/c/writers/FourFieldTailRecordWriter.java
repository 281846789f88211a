/*
 * Writes a FourFieldTailRecord body as four ints in the order first, second, third, fourth,
 * through a fresh RecordWriter over the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.FourFieldTailRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class FourFieldTailRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        FourFieldTailRecord tailRecord = (FourFieldTailRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // The class keeps no fields and builds a new RecordWriter on each call, so one instance
        // can write any number of records.
        writer.writeInt(tailRecord.getFirst());
        writer.writeInt(tailRecord.getSecond());
        writer.writeInt(tailRecord.getThird());
        writer.writeInt(tailRecord.getFourth());
        return true;
    }
}
