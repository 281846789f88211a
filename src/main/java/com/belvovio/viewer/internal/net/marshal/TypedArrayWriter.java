/*
 * Writes a cardinal spline record body as tension, offset, segment count and point count, which
 * are four fixed fields. The point array follows in a format chosen by the extended flag.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.ShortPointData;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CardinalSplineRecord2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;

public class TypedArrayWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        CardinalSplineRecord2 spline = (CardinalSplineRecord2) record;
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeFloat(spline.getTension());
        writer.writeInt(spline.getOffset());
        writer.writeInt(spline.getNumSegments());
        writer.writeInt(spline.getCount());
        boolean extended = spline.isExtended();
        // Extended records cast the points to ShortPointData for writeRangeList. All others use
        // PointFData with writeColumnRanges. Unlike the polygon and image writers, this writer has
        // no IntPoint branch.
        if (extended)
            RecordArrayWriters.writeRangeList(TypeUtil.castTo(spline.getPointData(), ShortPointData[].class), writer);
        else
            RecordArrayWriters.writeColumnRanges(TypeUtil.castTo(spline.getPointData(), PointFData[].class), writer);
    }
}
