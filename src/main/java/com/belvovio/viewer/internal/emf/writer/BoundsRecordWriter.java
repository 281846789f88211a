/*
 * Writes a record that holds only its common header fields and a bounds rectangle, in that order.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.BoundsRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Writes a rectangle-bounded EMF record.
 */
public class BoundsRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        BoundsRecord boundsRecord = (BoundsRecord) record;
        // QuadWriter writes the bounds directly after writeFields, with no count or size field
        // between them.
        new QuadWriter().write(writer, boundsRecord.getBounds());
        return true;
    }
}
