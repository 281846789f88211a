/*
 * Writes a TypePayloadRecord body: the type int, then the payload bytes, then the count and offset
 * ints, all through one RecordWriter over the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.TypePayloadRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class FourFieldRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        TypePayloadRecord payloadRecord = (TypePayloadRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        writer.writeInt(payloadRecord.getType());
        // The payload sits between the type and the count, and this method writes no length for
        // it, so the count starts later by the size of the payload; with 10 payload bytes it
        // starts 10 bytes later than with an empty payload.
        writer.writeBytes(payloadRecord.getPayload());
        writer.writeInt(payloadRecord.getCount());
        writer.writeInt(payloadRecord.getOffset());
        return true;
    }
}
