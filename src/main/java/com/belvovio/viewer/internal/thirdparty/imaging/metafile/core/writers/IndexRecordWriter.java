/*
 * Writes an index record's body as a single short holding the low 16 bits of its index, and always
 * returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexRecord;

public class IndexRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        IndexRecord record = (IndexRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // An index of 65536 is written as 0, since only the low 16 bits survive the mask.
        writer.writeShort(record.getIndex() & 0xFFFF);
        return true;
    }
}
