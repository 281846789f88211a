/*
 * Writes a QuadRecord as the common fields followed by its quad, which QuadWriter writes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.engine.shared.formats.emfrecords.QuadRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;

public class PaletteRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);
        // Any other record type throws ClassCastException before anything after the common fields
        // is written.
        QuadRecord r = (QuadRecord) record;
        QuadWriter quadWriter = new QuadWriter();
        quadWriter.write(streamContainer, r.getQuad());
        return true;
    }
}
