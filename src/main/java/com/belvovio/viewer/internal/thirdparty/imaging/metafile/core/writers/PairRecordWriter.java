/*
 * Writes a pair record's body as two ints, type first and then length, to a RecordWriter wrapping
 * the stream. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.records.PairRecord;

public class PairRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        PairRecord pairRecord = (PairRecord) formatRecord;
        RecordWriter recordWriter = new RecordWriter(asyncStream);
        // Swapping these two writes would swap the fields in the output, since nothing else marks
        // them.
        recordWriter.writeInt(pairRecord.getType());
        recordWriter.writeInt(pairRecord.getLength());
        return true;
    }
}
