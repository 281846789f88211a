/*
 * Writes a poly-polyline record: header fields, a bounds quad, two unsigned values, then the
 * points as longs through PrimitiveArrayWriter and the polylines through ArrayWriters. Both arrays
 * are written unconditionally, unlike the count-gated lists in the bounds, count and entries
 * writers.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyPolyline;

/**
 * Writes poly-polyline records including the point tables and segment arrays.
 */
public class PolyPolylineWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        PolyPolyline polyPolyline = (PolyPolyline) record;
        new QuadWriter().write(writer, polyPolyline.getBrush());

        writer.writeUInt32(polyPolyline.getOffset() & 0xFFFFFFFFL);
        writer.writeUInt32(polyPolyline.getExtra() & 0xFFFFFFFFL);
        // Points come before polylines; swapping these two calls would change the byte layout of
        // the record.
        PrimitiveArrayWriter.writeLongs(writer, polyPolyline.getPoints());
        ArrayWriters.writeEntries(writer, polyPolyline.getPolylines());
        return true;
    }
}
