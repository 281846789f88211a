/*
 * Writes a TwoValueRecord body as two ints, first then second, through a RecordWriter built on the
 * stream, and returns true once both are written.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.TwoValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class TwoFieldTailRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        TwoValueRecord valueRecord = (TwoValueRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // The class keeps no fields, so one instance can write any number of records, and each
        // call wraps the stream anew.
        writer.writeInt(valueRecord.getFirst());
        writer.writeInt(valueRecord.getSecond());
        return true;
    }
}
