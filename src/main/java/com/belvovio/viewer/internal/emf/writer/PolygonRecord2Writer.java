/*
 * Writes a polygon record: header fields, bounds, an unsigned point count, two float scales and an
 * unsigned extra value, then one entry per point through SegmentDataWriter. Each segment writer
 * receives the position of the record's first byte, read before writeFields.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SegmentDataWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolygonRecord2;

/**
 * Writes polygon records and their point entries.
 */
public class PolygonRecord2Writer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        // Read before any byte is written, so it marks the start of the record; every
        // SegmentDataWriter below receives this value.
        long streamPosition = writer.getStream().getPosition();

        writeFields(record, writer);
        PolygonRecord2 polygonRecord2 = (PolygonRecord2) record;
        new QuadWriter().write(writer, polygonRecord2.getBounds());

        writer.writeUInt32(polygonRecord2.getPointCount() & 0xFFFFFFFFL);
        writer.writeFloat(polygonRecord2.getScaleX());
        writer.writeFloat(polygonRecord2.getScaleY());
        writer.writeUInt32(polygonRecord2.getExtra() & 0xFFFFFFFFL);

        for (TextRun entry : polygonRecord2.getPoints()) {
            // A new writer is created for each entry, and each gets the same start position and
            // the flag true.
            new SegmentDataWriter(streamPosition, true).write(writer, entry);
        }

        return true;
    }
}
