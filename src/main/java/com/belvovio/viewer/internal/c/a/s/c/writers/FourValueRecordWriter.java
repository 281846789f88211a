/*
 * Writes a FourValueRecord body: the flags, converted by DateTime.encode and sent as an unsigned
 * 32-bit value, followed by left, top, right and bottom as ints.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.FourValueRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.system.DateTime;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class FourValueRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        FourValueRecord valueRecord = (FourValueRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // The mask keeps only the low 32 bits as a non-negative long, so an encoded value of -1
        // reaches writeUInt as 4294967295.
        writer.writeUInt(DateTime.encode(valueRecord.getFlags()) & 4294967295l);
        writer.writeInt(valueRecord.getLeft());
        writer.writeInt(valueRecord.getTop());
        writer.writeInt(valueRecord.getRight());
        writer.writeInt(valueRecord.getBottom());
        return true;
    }
}
