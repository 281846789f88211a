/*
 * Writes a ViewportRecord as the common fields, then its origin through PairWriter, then its
 * rectangle through RectLongWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.engine.shared.formats.emfrecords.ViewportRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;

public class ViewportRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);
        ViewportRecord r = (ViewportRecord) record;
        // The origin is written before the rectangle, and nothing else follows them.
        PairWriter pointWriter = new PairWriter();
        pointWriter.write(streamContainer, r.getOrigin());
        RectLongWriter rectWriter = new RectLongWriter();
        rectWriter.write(streamContainer, r.getRect());
        return true;
    }
}
