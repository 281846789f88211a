/*
 * Writes an IndexFlagRecord body: the index as an unsigned 16-bit value, then the flags int, but
 * only when the record's position, read as an unsigned 32-bit number, is greater than 4.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexFlagRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class OptionalLengthRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        IndexFlagRecord flagRecord = (IndexFlagRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        writer.writeUShort(flagRecord.getIndex() & 65535);
        // The mask turns a negative position into a large unsigned value, so -1 counts as
        // 4294967295 and the flags are written, while positions 0 through 4 write the index alone.
        if ((record.getPosition() & 4294967295l) > 4l)
        {
            writer.writeInt(flagRecord.getFlags());
        }

        return true;
    }
}
