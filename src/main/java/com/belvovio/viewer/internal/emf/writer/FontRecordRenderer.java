/*
 * Writes an IndexField record as the common fields followed by its value, which QuadWriter writes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.engine.shared.formats.emfrecords.IndexField;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;

public class FontRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);
        // Any other record type throws ClassCastException. The value is handed to QuadWriter as it
        // is.
        IndexField r = (IndexField) record;
        QuadWriter quadWriter = new QuadWriter();
        quadWriter.write(streamContainer, r.getValue());
        return true;
    }
}
