/*
 * Writes the body of a points record. It treats the header as a PointsObject, writes its count as
 * an unsigned 32-bit value, and then writes the point data with one of three array writers. Flag
 * 11 is tested first, so when both flags are set the data is written as IntPoint elements. Flag 14
 * selects ShortPointData, and any other case casts the data to PointFData.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.brush.IntPoint;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.ShortPointData;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PointsObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.streams2.StreamBinaryWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.records.writer.RecordWriter;

public class ArrayValueHandler extends RecordWriter {
    @Override
    public void writeBody(RecordHeader header, AsyncStream stream) {
        PointsObject pointsObject = (PointsObject)header;
        StreamBinaryWriter writer = new StreamBinaryWriter(stream);
        // The mask widens the int count to an unsigned long, so a count of -1 would be written as
        // 4294967295 rather than as a negative number.
        writer.writeUInt32(pointsObject.getCount() & 0xffffffffL);
        if (pointsObject.isFlag11()) {
            RecordArrayWriters.writeRefList(TypeUtil.castTo(pointsObject.getPointData(), IntPoint[].class), writer);
        } else if (pointsObject.isFlag14()) {
            RecordArrayWriters.writeRangeList(TypeUtil.castTo(pointsObject.getPointData(), ShortPointData[].class), writer);
        } else {
            RecordArrayWriters.writeColumnRanges(TypeUtil.castTo(pointsObject.getPointData(), PointFData[].class), writer);
        }

    }
}
