/*
 * Writes a record made of its common header fields and a single unsigned 32-bit index.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.records.IndexRecord;

/**
 * Writes a record that contains a single index value.
 */
public class IndexRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        IndexRecord indexRecord = (IndexRecord) record;
        // The mask turns an index of -1 into 4294967295 instead of a negative long before
        // writeUInt32.
        writer.writeUInt32(indexRecord.getIndex() & 0xFFFFFFFFL);
        return true;
    }
}
