/*
 * Writes an OrdinalLengthRecord body: the ordinal, masked to 16 bits and written unsigned, then
 * the length int, with both written every time.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.OrdinalLengthRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class ShortAndPayloadRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        OrdinalLengthRecord lengthRecord = (OrdinalLengthRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // No position check applies here, unlike in the optional-length writers, so the length is
        // written for every record.
        writer.writeUShort(lengthRecord.getOrdinal() & 65535);
        writer.writeInt(lengthRecord.getLength());
        return true;
    }
}
