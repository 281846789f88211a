/*
 * Writes an IndexValueRecord body as a single unsigned 16-bit value taken from its index; nothing
 * else from the record is written.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class ShortFieldOnlyRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        IndexValueRecord valueRecord = (IndexValueRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // The mask keeps the low 16 bits, so an index of 65539 is written as 3.
        writer.writeUShort(valueRecord.getIndex() & 65535);
        return true;
    }
}
