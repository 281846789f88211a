/*
 * Writes a curve body: tension as a float, point count as a 32-bit int, then the points in
 * integer, short or float form, chosen by two record predicates.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.brush.IntPoint;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.ShortPointData;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CurveData;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CrossPaintContext extends com.belvovio.viewer.internal.records.writer.RecordWriter {

    @Override
    
    public void writeBody(RecordHeader record, AsyncStream stream) {
        CurveData curveData = (CurveData) record;
        BinaryWriter writer = new BinaryWriter(stream);

        // There is no index field. Tension is written before the count, and the count is signed,
        // with no unsigned mask.
        writer.writeFloat(curveData.getTension());
        writer.writeInt32(curveData.getCount());

        // hasTension is checked before hasPoints, so a record for which both return true is
        // written as IntPoint values. When both are false, the points go out as PointFData.
        if (curveData.hasTension()) {
            RecordArrayWriters.writeRefList(TypeUtil.castArray(curveData.getPoints(), IntPoint[].class), writer);
        } else if (curveData.hasPoints()) {
            RecordArrayWriters.writeRangeList(TypeUtil.castArray(curveData.getPoints(), ShortPointData[].class), writer);
        } else {
            RecordArrayWriters.writeColumnRanges(TypeUtil.castArray(curveData.getPoints(), PointFData[].class), writer);
        }
    }
}
