/*
 * Emits an ExtendedStatusRecord body as eight consecutive ints through a RecordWriter over the
 * stream, using the same field order as EightFieldRecordWriter but requiring this record class at
 * the cast.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ExtendedStatusRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class EightFieldTailRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        ExtendedStatusRecord statusRecord = (ExtendedStatusRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // Type, length, count, offset, flags, status, checksum and extra are written in that fixed
        // order with nothing between them, so inserting or moving a call shifts every later value
        // for any reader.
        writer.writeInt(statusRecord.getType());
        writer.writeInt(statusRecord.getLength());
        writer.writeInt(statusRecord.getCount());
        writer.writeInt(statusRecord.getOffset());
        writer.writeInt(statusRecord.getFlags());
        writer.writeInt(statusRecord.getStatus());
        writer.writeInt(statusRecord.getChecksum());
        writer.writeInt(statusRecord.getExtra());
        return true;
    }
}
