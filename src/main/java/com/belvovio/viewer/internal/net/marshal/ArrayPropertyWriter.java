/*
 * Serializes a polygon record body. The point count goes first, then the point array in one of
 * three element encodings chosen from the record's flags. Each branch casts the same getPoints()
 * array to the element type that its RecordArrayWriters method takes.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.brush.IntPoint;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.ShortPointData;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PolygonRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;

public class ArrayPropertyWriter extends RecordWriter {
    @Override
    public void writeBody(final RecordHeader header, final AsyncStream stream) {
        final PolygonRecord polygon = (PolygonRecord)header;
        final BinaryWriter writer = new BinaryWriter(stream);
        writer.writeInt(polygon.getCount());
        // Flag 11 is tested before flag 14, so a record with both set is written as IntPoint
        // references. With neither set, the points are written as PointFData.
        if (polygon.isFlag11Set())
            RecordArrayWriters.writeRefList(TypeUtil.castTo(polygon.getPoints(), IntPoint[].class), writer);
        else if (polygon.isFlag14Set())
            RecordArrayWriters.writeRangeList(TypeUtil.castTo(polygon.getPoints(), ShortPointData[].class), writer);
        else
            RecordArrayWriters.writeColumnRanges(TypeUtil.castTo(polygon.getPoints(), PointFData[].class), writer);
    }
}
