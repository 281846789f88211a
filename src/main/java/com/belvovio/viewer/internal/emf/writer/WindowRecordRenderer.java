/*
 * Writes a WindowRecord as the common fields, then its origin through PairWriter, its rectangle
 * through RectLongWriter, and finally its flags as an unsigned 32-bit value.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.engine.shared.formats.emfrecords.WindowRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;

public class WindowRecordRenderer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        writeFields(record, streamContainer);
        WindowRecord r = (WindowRecord) record;
        PairWriter pointWriter = new PairWriter();
        pointWriter.write(streamContainer, r.getOrigin());
        RectLongWriter rectWriter = new RectLongWriter();
        rectWriter.write(streamContainer, r.getRect());
        // Masking keeps the low 32 bits non-negative, so -1 is written as 4294967295.
        streamContainer.writeUnsigned(r.getFlags() & 0xFFFFFFFFl);
        return true;
    }
}
