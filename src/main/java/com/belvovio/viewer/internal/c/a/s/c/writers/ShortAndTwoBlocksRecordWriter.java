/*
 * Writes an OrdinalArraysRecord body: the ordinal as an unsigned 16-bit value, then its int values
 * through PrimitiveArrayWriter, then its items through ArrayWriters.writeSegments, all on the same
 * RecordWriter.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.OrdinalArraysRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class ShortAndTwoBlocksRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        OrdinalArraysRecord arraysRecord = (OrdinalArraysRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        writer.writeUShort(arraysRecord.getOrdinal() & 65535);
        // Both array writers share the RecordWriter built above, so the segments begin right where
        // the values end; the values must come first because this order is the body layout.
        PrimitiveArrayWriter.writeInts(arraysRecord.getValues(), writer);
        ArrayWriters.writeSegments(writer, arraysRecord.getItems());
        return true;
    }
}
