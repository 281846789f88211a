/*
 * Writes a StackIndexRecord body as one unsigned 32-bit stack index.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.StackIndexRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class EvaluationException extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader rec, AsyncStream inputStream) {
        StackIndexRecord stackIndexRecord = (StackIndexRecord) rec;
        BinaryWriter recordWriter = new BinaryWriter(inputStream);

        // Masking gives the unsigned value, so index 7 is written as 7 and -1 as 4294967295.
        recordWriter.writeUInt32(stackIndexRecord.getStackIndex() & 0xFFFFFFFFL);
    }
}
