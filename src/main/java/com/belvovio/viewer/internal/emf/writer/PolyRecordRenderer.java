/*
 * Writes a PolyRecord as the common fields followed by its points, which PairWriter writes as a
 * group.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.engine.shared.formats.emfrecords.PolyRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;

public class PolyRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);
        // Any other record type throws ClassCastException before anything after the common fields
        // is written.
        PolyRecord r = (PolyRecord) record;
        PairWriter pointWriter = new PairWriter();
        pointWriter.write(streamContainer, r.getPoints());
        return true;
    }
}
