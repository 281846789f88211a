/*
 * Writes an index-extent record's body as two shorts, index then extent, each cut to its low 16
 * bits. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexExtentRecord;

public class IndexExtentRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        IndexExtentRecord record = (IndexExtentRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        writer.writeShort(record.getIndex() & 0xFFFF);
        // Values above 16 bits lose their high part. For example, an extent of 70000 is written as
        // 70000 - 65536 = 4464.
        writer.writeShort(record.getExtent() & 0xFFFF);
        return true;
    }
}
