/*
 * Writes an EmptyRecord as the common fields followed by its values, which SixValueWriter writes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.EmptyRecord;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SixValueWriter;

public class PathRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);
        // Any other record type throws ClassCastException before anything after the common fields
        // is written.
        EmptyRecord r = (EmptyRecord) record;
        SixValueWriter valueWriter = new SixValueWriter();
        valueWriter.write(streamContainer, r.getValues());
        return true;
    }
}
