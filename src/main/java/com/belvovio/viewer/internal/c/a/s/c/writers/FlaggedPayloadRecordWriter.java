/*
 * Writes a FlaggedPayloadRecord body: three ints, the flags as an unsigned 16-bit value, an
 * optional color table, the raw data bytes and an optional int array. The flags decide whether the
 * table is written, and a null check decides whether the array is, so the body length varies from
 * record to record.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.FlaggedPayloadRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.ColorWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class FlaggedPayloadRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        FlaggedPayloadRecord payloadRecord = (FlaggedPayloadRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        writer.writeInt(payloadRecord.getType());
        writer.writeInt(payloadRecord.getLength());
        writer.writeInt(payloadRecord.getOffset());
        // The mask keeps the low 16 bits, so flags of 0x10006 are written as 0x0006.
        writer.writeUShort(payloadRecord.getFlags() & 65535);
        // The table is present only when flag bit 2 or bit 1 is set
        if ((payloadRecord.getFlags() & 4) == 4 || (payloadRecord.getFlags() & 2) == 2)
        {
            // Flags of 2, 4 or 6 write the table here, while flags of 0, 1 or 8 go straight on to
            // the data bytes.
            ColorWriter colorWriter = new ColorWriter();
            colorWriter.write(writer, payloadRecord.getTable());
        }

        writer.writeBytes(payloadRecord.getData());
        // When values is null, nothing is written for it and the body ends after the data bytes.
        if (payloadRecord.getValues() != null)
        {
            PrimitiveArrayWriter.writeInts(payloadRecord.getValues(), writer);
        }

        return true;
    }
}
