/*
 * Writes a record made of the common header fields followed by a single extent pair from
 * PairLongWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairLongWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtentRecord2;

/**
 * Writes extent-only EMF records.
 */
public class ExtentRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        ExtentRecord2 extentRecord = (ExtentRecord2) record;
        // No bounds or count precedes the extent, so the record body is just this pair.
        new PairLongWriter().write(writer, extentRecord.getExtent());
        return true;
    }
}
