/*
 * Writes each record as its header followed by a body from the writer chosen by type, then moves
 * past or rejects any gap so that every record occupies exactly its declared size.
 */
package com.belvovio.viewer.internal.records.writer;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class RecordStreamWriter {
    private final AsyncStream output;

    public RecordStreamWriter(AsyncStream output) {
        this.output = output;
    }

    public final void writeRecords(RecordHeader[] records) {
        for (RecordHeader emfPlusRecord : records) {
            // Captured before the header, so actualSize counts header and body together and
            // getSize() must include both.
            long startPos = output.getPosition();

            RecordWriter.writeRecordHeader(emfPlusRecord, output);
            RecordWriter recordWriter = RecordWriterRegistry.forType(emfPlusRecord.getType());
            recordWriter.writeBody(emfPlusRecord, output);

            int actualSize = (int)(output.getPosition() - startPos);

            // Example: declared size 20 with 16 bytes written gives diff 4, which moves the
            // position 4 bytes forward.
            int diff = emfPlusRecord.getSize() - actualSize;

            if (diff > 0) {
                // skip the rest of the declared record size, relative to the current position
                output.seek(diff, 1);
            } else if (diff < 0) {
                throw new MetafileStateException("Writed more bytes than the record size.");
            }
        }
    }
}
