/*
 * Writes an OrdinalOptionalLengthRecord body: the ordinal as an unsigned 16-bit value, then the
 * length int only when the record's position is greater than 4 as an unsigned 32-bit number, which
 * is the same test OptionalLengthRecordWriter uses.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.OrdinalOptionalLengthRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class OptionalWordRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        OrdinalOptionalLengthRecord lengthRecord = (OrdinalOptionalLengthRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        writer.writeUShort(lengthRecord.getOrdinal() & 65535);
        // With a position of 4 the body holds only the ordinal; with 5, or with any negative int,
        // it also holds the length.
        if ((record.getPosition() & 4294967295l) > 4l)
        {
            writer.writeInt(lengthRecord.getLength());
        }

        return true;
    }
}
