/*
 * Writes a poly-point record: header fields, bounds, an unsigned flags value, then the transforms
 * through ArrayWriters.writeEntries when that value is non-zero.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyPointRecord;

/**
 * Writes EMF polygon point records.
 */
public class PolyPointRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        PolyPointRecord polyPointRecord = (PolyPointRecord) record;
        new QuadWriter().write(writer, polyPointRecord.getBounds());

        writer.writeUInt32(polyPointRecord.getFlags() & 0xFFFFFFFFL);
        // The flags value also decides whether the transform list is written. Zero writes none;
        // any other value, including a negative int read as unsigned, writes them all.
        if ((polyPointRecord.getFlags() & 0xFFFFFFFFL) > 0) {
            ArrayWriters.writeEntries(writer, polyPointRecord.getTransforms());
        }
        return true;
    }
}
