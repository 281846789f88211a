/*
 * Serializes a cardinal-spline record body: index, tension and point count, followed by the point
 * array in one of three encodings selected by record flags.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.brush.IntPoint;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.ShortPointData;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CardinalSplineRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class AntiDiagonalPaintContext extends com.belvovio.viewer.internal.records.writer.RecordWriter {

    @Override
    
    public void writeBody(RecordHeader record, AsyncStream stream) {
        CardinalSplineRecord cardinalSplineRecord = (CardinalSplineRecord) record;
        BinaryWriter writer = new BinaryWriter(stream);

        // Header fields go out in fixed order: index as a 32-bit int, tension as a float, count as
        // a 32-bit int. A reader must consume them in this same order.
        writer.writeInt32(cardinalSplineRecord.getIndex());
        writer.writeFloat(cardinalSplineRecord.getTension());
        writer.writeInt32(cardinalSplineRecord.getCount());

        // Flag 11 is tested before flag 14, so when both are set the IntPoint encoding wins. With
        // neither set, the points are written as PointFData.
        if (cardinalSplineRecord.isFlag11Set()) {
            RecordArrayWriters.writeRefList(TypeUtil.castArray(cardinalSplineRecord.getPoints(), IntPoint[].class), writer);
        } else if (cardinalSplineRecord.isFlag14Set()) {
            RecordArrayWriters.writeRangeList(TypeUtil.castArray(cardinalSplineRecord.getPoints(), ShortPointData[].class), writer);
        } else {
            RecordArrayWriters.writeColumnRanges(TypeUtil.castArray(cardinalSplineRecord.getPoints(), PointFData[].class), writer);
        }
    }
}
