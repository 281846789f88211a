/*
 * Writes a poly-region record: header fields, bounds, the region data size and brush handle as
 * unsigned 32-bit values, then the points as longs and the polygons as entries.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyRegionRecord;

/**
 * Writes EMF poly-region records together with their point and polygon data.
 */
public class PolyRegionRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        PolyRegionRecord polyRegionRecord = (PolyRegionRecord) record;
        new QuadWriter().write(writer, polyRegionRecord.getBounds());

        // The region data size is written as stored; it is not recomputed from the point and
        // polygon arrays that follow.
        writer.writeUInt32(polyRegionRecord.getRegionDataSize() & 0xFFFFFFFFL);
        writer.writeUInt32(polyRegionRecord.getBrushHandle() & 0xFFFFFFFFL);
        // Both arrays are written with no count check, points first and then polygons.
        PrimitiveArrayWriter.writeLongs(writer, polyRegionRecord.getPoints());
        ArrayWriters.writeEntries(writer, polyRegionRecord.getPolygons());
        return true;
    }
}
