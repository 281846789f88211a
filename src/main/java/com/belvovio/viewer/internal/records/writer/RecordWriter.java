/*
 * Base type for record body writers, plus a shared helper that writes a record header as type,
 * flags, total size and data size, in that order, through a new StreamDataWriter on the stream.
 */
package com.belvovio.viewer.internal.records.writer;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.engine.core.system.drawing.streams.StreamDataWriter;

public abstract class RecordWriter {
    public abstract void writeBody(RecordHeader emfPlusRecord, AsyncStream recordStream);

    public static void writeRecordHeader(RecordHeader emfPlusRecord, AsyncStream recordStream) {
        StreamDataWriter recordStreamWriter = new StreamDataWriter(recordStream);

        // Keeps only the low 16 bits, so the type fits the unsigned 16-bit write.
        recordStreamWriter.writeUInt16(emfPlusRecord.getType() & 0xFFFF);
        recordStreamWriter.writeInt16(emfPlusRecord.getFlags());
        recordStreamWriter.writeInt32(emfPlusRecord.getSize());
        recordStreamWriter.writeInt32(emfPlusRecord.getDataSize());
    }
}
