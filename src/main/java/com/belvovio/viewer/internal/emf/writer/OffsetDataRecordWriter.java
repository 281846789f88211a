/*
 * Serializes a Buffer2 record whose indices sit at an offset from the record's start. It writes
 * base fields, start time and offset, then jumps to that offset to write swapped colors, then runs
 * the padding step, and ends with the step size.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.IndexedColorWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.utils.BasicAllocator;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.Buffer2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class OffsetDataRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        // Captured before writeFields, so the seek target below is measured from the record's
        // first byte.
        long offset = recordWriter.getStream().getPosition();
        writeFields(record, recordWriter);
        
        Buffer2 bufferRecord = (Buffer2) record;
        recordWriter.writeUInt32(bufferRecord.getStartTime() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(bufferRecord.getOffset() & 0xFFFFFFFFL);

        // With a start time of 0, no seek happens and the indices are skipped; otherwise a record
        // at position 100 with offset 40 gets its indices written starting at 140.
        if ((bufferRecord.getStartTime() & 0xFFFFFFFFL) > 0)
        {
            recordWriter.getStream().seek(offset + (bufferRecord.getOffset() & 0xFFFFFFFFL), 0);
            IndexedColorWriter.writeSwappedColors(recordWriter, bufferRecord.getIndices());
        }
        // Write padding
        BasicAllocator.align(recordWriter.getStream(), 4);
        // The step size is written only after the padding step, so it always follows any padding
        // bytes.
        recordWriter.writeUInt32(bufferRecord.getStepSize() & 0xFFFFFFFFL);

        return true;
    }

}
