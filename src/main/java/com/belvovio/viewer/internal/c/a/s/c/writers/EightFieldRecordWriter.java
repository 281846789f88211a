/*
 * Emits an ExtendedRecord body as eight consecutive ints, type through extra, through a
 * RecordWriter built on the stream, and returns true when all eight are written.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ExtendedRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class EightFieldRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        ExtendedRecord extendedRecord = (ExtendedRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // The eight values go out back to back with no separators or tags, so the order of these
        // calls is the layout itself; swapping any two of them changes what a reader takes for
        // each field.
        writer.writeInt(extendedRecord.getType());
        writer.writeInt(extendedRecord.getLength());
        writer.writeInt(extendedRecord.getCount());
        writer.writeInt(extendedRecord.getOffset());
        writer.writeInt(extendedRecord.getFlags());
        writer.writeInt(extendedRecord.getStatus());
        writer.writeInt(extendedRecord.getChecksum());
        writer.writeInt(extendedRecord.getExtra());
        return true;
    }
}
