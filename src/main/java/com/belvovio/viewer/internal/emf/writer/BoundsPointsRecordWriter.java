/*
 * Serializes a Timing record as the inherited base fields, then six unsigned 32-bit words, then a
 * data block. The data block is written by a RecordSerializer that is seeded with the stream
 * position captured before anything of this record was written.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Timing;

public class BoundsPointsRecordWriter extends RecordCodec
{
    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        // Taken before writeFields, so the serializer receives the position where this record
        // begins, not where its payload begins.
        long startPosition = recordWriter.getStream().getPosition();
        writeFields(record, recordWriter);

        Timing timingRecord = (Timing) record;
        // Each mask keeps the low 32 bits as a non-negative long, so an int value of -1 is written
        // as 4294967295.
        recordWriter.writeUInt32(timingRecord.getStartTime() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(timingRecord.getOffset() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(timingRecord.getSpan() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(timingRecord.getEndTime() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(timingRecord.getLength() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(timingRecord.getStepSize() & 0xFFFFFFFFL);

        RecordSerializer timingSerializer = new RecordSerializer(
                startPosition,
                timingRecord.getSize(),
                timingRecord.getSpan(),
                timingRecord.getEndTime(),
                timingRecord.getLength(),
                timingRecord.getStepSize(),
                (int) (timingRecord.getOffset() & 0xFFFF)
        );

        // The data block comes last, after all six words, so it follows them in the stream.
        timingSerializer.writeDataBlock(recordWriter, timingRecord.getTiming());
        return true;
    }

}
