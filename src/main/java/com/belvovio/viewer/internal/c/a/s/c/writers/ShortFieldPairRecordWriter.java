/*
 * Writes a CountRecord body as one unsigned 16-bit value, its index, through a RecordWriter over
 * the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.CountRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class ShortFieldPairRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        CountRecord countRecord = (CountRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // Only the index is written, and an index of -2 is masked to 65534 before writeUShort
        // receives it.
        writer.writeUShort(countRecord.getIndex() & 65535);
        return true;
    }
}
