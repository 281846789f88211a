/*
 * Writes a transform record: header fields, a bounds quad, then two pairs through PairWriter, the
 * first pair before the second.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.fieldwriters.PairWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.TransformRecord2;

/**
 * Writes transform records: bounds followed by two pairs.
 */
public class TransformRecord2Writer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        TransformRecord2 transformRecord2 = (TransformRecord2) record;
        // The quad comes from getBrush, and the two pairs follow it with no count or size field
        // between them.
        new QuadWriter().write(writer, transformRecord2.getBrush());

        new PairWriter().write(writer, transformRecord2.getFirst());
        new PairWriter().write(writer, transformRecord2.getSecond());
        return true;
    }
}
