/*
 * Wraps the record in a new Geometry2 rather than casting it. It then writes base fields, the
 * reference through a QuadWriter, an unsigned offset, two float scales and a length. Each TextRun
 * goes last through a SegmentDataWriter seeded with the record's start position.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Geometry2;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SegmentDataWriter;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;

public class PolygonRecordWriter extends RecordCodec
{
    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        // Captured before writeFields, so every SegmentDataWriter below gets the position of the
        // record's first byte.
        long offset = recordWriter.getStream().getPosition();
        writeFields(record, recordWriter);
        Geometry2 polyPolyPolygonRecord = new Geometry2(record);
        new QuadWriter().write(recordWriter, polyPolyPolygonRecord.getReference());
        recordWriter.writeUInt32(polyPolyPolygonRecord.getOffset() & 0xFFFFFFFFL);
        recordWriter.writeFloat(polyPolyPolygonRecord.getScaleX());
        recordWriter.writeFloat(polyPolyPolygonRecord.getScaleY());
        // The length is written from getLength while the loop walks getItems, so the two must
        // agree for the length to describe what follows.
        recordWriter.writeUInt32(polyPolyPolygonRecord.getLength() & 0xFFFFFFFFL);
        for (TextRun point : polyPolyPolygonRecord.getItems())
        {
            // A new writer is made per item, each given the same start position and false.
            new SegmentDataWriter(offset, false).write(recordWriter, point);
        }
        return true;
    }
}
